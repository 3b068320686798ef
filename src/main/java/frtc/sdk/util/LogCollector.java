/*
 * Runs logcat in the background so that warnings and errors from all tags are written to a
 * rotating log file in the app's external files directory. collectLogs makes sure the directory
 * exists, kills any logcat processes it finds with ps, and then starts a new logcat that writes to
 * the shared file path. start runs one collection right away and then schedules a repeating timer
 * task.
 */
package frtc.sdk.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 日志收集工具类
 * 定期捕获日志
 */
public class LogCollector {

    private static final Pattern whitespacePattern = Pattern
            .compile("\\s+");

    private static File logDir = null;
    private static String logFilePath = "";
    private Context context;
    private final Runtime runtime = Runtime.getRuntime();
    final Timer timer = new Timer();
    final TimerTask task = new CollectLogsTask(this);

    public LogCollector(Context context)
    {
        this.context = context;
        // Both fields are static, so each new instance replaces the directory and path that every
        // instance uses.
        this.logDir = context.getExternalFilesDir("");
        this.logFilePath = logDir.getAbsolutePath() + "/frtc_android.log";
    }

    /**
     * Earlier logcat processes are killed before the new one starts, so only one of them writes
     * the file. If the directory cannot be prepared, nothing is killed or started.
     */
    final void collectLogs() {
        if (!prepareLogDir()) {
            return;
        }
        killProcesses(findLogcatPids());
        try {
            // The command is "logcat -v threadtime -f <path> -r 51200 -n 5 -s *:W". It uses
            // thread-time format, rotates the file at 51200 KB, keeps 5 old files, and shows only
            // warning level and above for every tag. The extra blanks do no harm because
            // Runtime.exec(String) splits on whitespace.
            String cmd = buildLogcatCommand("logcat", " -v threadtime -f", LogCollector.logFilePath, " -r", "51200", " -n ", "5", " -s ", "*:W");
            runtime.exec(cmd);
        } catch (Exception e) {
            Log.e("LogUtils", "collectLogs logcat error: " + e.getMessage());
        }
    }

    /**
     * Returns false only when the directory is missing and mkdirs fails. Otherwise it asks the
     * media scanner to index the log file path and returns true.
     */
    private boolean prepareLogDir() {
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                Log.e("LogUtils", "create log dir failed");
                return false;
            }
        }
        MediaScannerConnection.scanFile(context, new String[]
                {LogCollector.logFilePath}, null, null);
        return true;
    }

    private static final String[] emptyStrings = new String[0];

    /**
     * Return all logcat processes pids.
     */
    private String[] findLogcatPids() {
        Process logCatPidProc = null;
        try {
            // If exec throws IOException, the process stays null and an empty array is returned.
            logCatPidProc = runtime.exec("ps logcat");
        } catch (IOException e) {
            Log.e("LogUtils", "Query logcat error: ", e);
        }
        if (logCatPidProc == null) {
            return emptyStrings;
        }
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(logCatPidProc.getInputStream())
        );
        List<String> lines = new ArrayList<>();
        try {
            // skip first line.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            Log.w("LogUtils", "parse command line error: ", e);
        } finally {
            // The ps process is destroyed and its reader closed even when reading fails, so any
            // lines already read are still parsed.
            logCatPidProc.destroy();
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        if (lines.size() == 0) {
            return emptyStrings;
        }
        return parsePids(lines);
    }

    public void start()
    {
        collectLogs();
        // The first run is after 1000 ms, then every 30000 ms. A TimerTask can be scheduled only
        // once, so calling start twice on one instance throws IllegalStateException.
        timer.schedule(task, 1000, ((long)30)*1000);
    }

    private final static String KILL_LOG_CMD = "kill";
    private static String buildKillCommand(String[] pids) {
        return joinCommand(KILL_LOG_CMD, pids);
    }

    /**
     * Takes the second whitespace-separated column of each line as the PID. For example, "shell
     * 4321 1 ... logcat" yields "4321".
     */
    private static String[] parsePids(List<String> list) {
        if (list.size() == 0) {
            return emptyStrings;
        }
        Pattern whitespacePattern = Pattern.compile("\\s+");
        List<String> pids = new ArrayList<>(list.size());
        for (String line: list) {
            String[] parts = whitespacePattern.split(line);
            pids.add(parts[1]);
        }
        return pids.toArray(new String[0]);
    }

    private static String joinCommand(String cmd, String ...args) {
        StringBuilder sb = new StringBuilder();
        sb.append(cmd);

        for (String arg: args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    /**
     * Sends one kill command with every PID, for example "kill 4321 5678". It waits for the
     * command to finish (an interrupt just ends the wait) and then destroys the process.
     */
    private void killProcesses(String[] pids) {
        if (pids.length > 0) {
            String cmd = buildKillCommand(pids);
            try {
                Process p = runtime.exec(cmd);
                try {
                    p.waitFor();
                } catch (InterruptedException e) {}
                p.destroy();
            } catch (IOException e) {
                Log.e("LogUtils",e.getMessage());
            }
        }
    }

    private static String buildLogcatCommand(String cmd, String ...args) {
        StringBuilder sb = new StringBuilder();
        sb.append(cmd);
        for (String arg: args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    public boolean hasLogFile()
    {
        // True only when both the log file and its directory exist right now.
        return (new File(logFilePath).exists()&&logDir.exists());
    }
}
