/*
 * Starts the task executor service. main passes the shared startup routine a factory that builds
 * this class, and its constructor creates TaskExecutorServiceImpl from the same arguments and
 * installs it.
 */
package com.renvaza.ihivision.service.taskexecutor;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class TaskExecutorServiceMain extends IndHiVisionServiceMain {


    public static void main( final String[] args ) throws Exception{
        
        IndHiVisionServiceMain.main(args, new ServiceMainFactory(){

            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new TaskExecutorServiceMain(args);
            }
        });
           
    }

    public TaskExecutorServiceMain(String []args) throws Exception {
        initServiceImpl(new TaskExecutorServiceImpl(args));
    }
    
}
