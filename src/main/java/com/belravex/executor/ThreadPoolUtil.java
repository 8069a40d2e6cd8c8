/*
 * Supplies the default pool sizing that the configuration Builder reads: core 8, maximum 16, a
 * 64-task queue and a 60000 ms keep-alive.
 */
package com.belravex.executor;

public class ThreadPoolUtil {

    //获取当前设备中的cpu数量
    public static int cpuCoreNumber = Runtime.getRuntime().availableProcessors();
    public static int threadWaitTime = 2000;
    public static int threadCpuTime = 100;
    /**
     * A public mutable static, so keepAliveTime() returns its value at the moment each Builder is
     * created.
     */
    public static long keepAliveTime = 1000 * 60;

    //初始化线程池大小
    public static int getCorePoolSize(){
        return 8;
    }

    //最大线程池的数量
    public static int getMaxMumPoolSize(){
        return 16;
    }

    public static int queueMumSize(){
        return 64;
    }

    public static long keepAliveTime(){
        return keepAliveTime;
    }
}
