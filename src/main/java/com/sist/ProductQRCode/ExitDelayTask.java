/*
 * Ends the whole process with System.exit(0) three seconds after the task starts running.
 */
package com.sist.ProductQRCode;

/**
 * 功能：应用程序退出延时线程
 * 
 * 应用程序退出延迟3s线程类
 *
 */
final class ExitDelayTask implements Runnable
{
    final MainApplication application;
    
    ExitDelayTask(MainApplication application)
    {
        this.application = application;
    }
    
    @Override
    public final void run()
    {
        // An interrupted sleep is only logged, and the loop then waits another three seconds, so
        // an interrupt delays the exit but does not cancel it.
        while(true)
        {
            try
            {
                Thread.sleep(3000);
                System.exit(0);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
}
