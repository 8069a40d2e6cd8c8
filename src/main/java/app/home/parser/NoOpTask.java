package app.home.parser;

import app.base.RequestTask;

/**
 * 无操作任务
 */
public class NoOpTask extends RequestTask {

}
