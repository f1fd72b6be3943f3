// Stand-in for the TTSDK debug tool (not served here): one row of a debug page; type 1 is a heading.
package com.ss.ttvideoengine.debugtool2.provider;

public class DebugInfo {
    private final int type;
    private final String name;
    private String value;
    private boolean error;

    public DebugInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public DebugInfo(String name) {
        this(0, name);
    }

    public DebugInfo(String name, String value) {
        this(0, name);
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
