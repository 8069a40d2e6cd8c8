package com.module.subject.widget;

public interface ISwitchSubjectListener {
    /**
     * @param data 数据对象
     */
    public void switchPlay(Object data);
}
