/*
 * Runnable base for preload tasks whose work lives in handler.
 */
package com.belravex.agent.preload.handler;

/**
 * 任务处理器功能类，抽象类
 * 
 */
public abstract class TaskHandler implements Runnable {
	public abstract void handler();
}
