/*
 * Filters files by name, accepting a file only when its whole name is "cpu" followed by one or
 * more digits, such as cpu0 or cpu12.
 */
package frtc.sdk.internal.service;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core folders of /sys/devices/system/cpu (cpu0, cpu1, ...).
 */
class CpuFileFilter implements FileFilter {
    private static final Pattern CPU = Pattern.compile("cpu[0-9]+");
    final FRTCService service;

    CpuFileFilter(FRTCService service) {
        this.service = service;
    }

    @Override
    public boolean accept(File file) {
        // matches() must cover the whole name, so cpu7 passes while cpufreq or cpu0x fail.
        return CPU.matcher(file.getName()).matches();
    }
}
