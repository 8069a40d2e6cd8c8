package com.lib.scene.core;

/**
 * A scene of the program's reporting: a class that sends the BI events of one part of the program
 * (ReportBase and its subclasses).
 */
public interface IScene {
}
