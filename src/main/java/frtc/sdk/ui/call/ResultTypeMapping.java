/*
 * Holds a lookup table from each ResultType constant's ordinal to a fixed case number, from
 * SUCCESS 1 through LICENSE_ERROR 17, so a switch can branch on a stable int instead of the
 * ordinal itself. The array is sized to the enum's constant count and filled once, in the static
 * initializer, when the class first loads. Any ResultType constant not listed keeps the default 0,
 * which matches no case.
 */
package frtc.sdk.ui.call;

import frtc.sdk.internal.model.ResultType;

// Maps ResultType constants to switch case indices.
class ResultTypeMapping {
    /**
     * Indexed by ordinal: the entry at FAILED.ordinal() holds 3 wherever FAILED sits in the enum.
     */
    static final int[] $SwitchMap$frtc$sdk$internal$model$ResultType = new int[ResultType.values().length];

    static {
        // Each assignment has its own try, so if the ResultType in use lacks one of these
        // constants, the NoSuchFieldError skips only that entry. The rest of the table still
        // fills, and the class still loads.
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.UNAUTHORIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.CONNECTION_FAILED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.COMMON_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.PARAMETERS_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.AUTHORIZATION_ERROR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.PERMISSION_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.MEETING_NOT_EXIST.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.MEETING_DATA_ERROR.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.OPERATION_FORBIDDEN.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.MEETING_STATUS_ERROR.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.RECORDING_STREAMING_SERVICE_ERROR.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.LENGTH_ERROR.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.FORMAT_ERROR.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$frtc$sdk$internal$model$ResultType[ResultType.LICENSE_ERROR.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
