/*
 * Base for named effect parameters of integer or float type. Subclasses call notifyListener after
 * each change, which goes to the single optional listener.
 */
package com.youku.aliplayercore.media.effects;

public abstract class Parameter {
    public static interface Listener {
        void onParameterChanged(Parameter param);
    }
    public static enum Type {
        INTEGER,
        FLOAT
    }
    public String name;
    public Type type;
    public Listener listener;
    
    public Parameter(String name, Type type) {
        this.name = name;
        this.type = type;
    }
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    public String getName() {
        return name;
    }
    public Type getType() {
        return type;
    }
    public abstract void reset();
    public void notifyListener() {
        if (listener != null) {
            listener.onParameterChanged(this);
        }
    }
}
