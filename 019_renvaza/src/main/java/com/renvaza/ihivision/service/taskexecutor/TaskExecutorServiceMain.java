/*
 * Entry point for the task executor service process: main passes the shared IndHiVisionServiceMain
 * startup a factory that builds this class, and its constructor installs a TaskExecutorServiceImpl
 * built from the same arguments.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class TaskExecutorServiceMain extends IndHiVisionServiceMain{

    public static void main(final String[] args) throws Exception {
         IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {
             @Override
             public IndHiVisionServiceMain createServiceMain() throws Exception {
                 return new TaskExecutorServiceMain(args);
             }            
         }); 
    }
        
    public TaskExecutorServiceMain(final String[] args) throws Exception {
        super();
        initServiceImpl(new TaskExecutorServiceImpl(args));
    }
    
}
