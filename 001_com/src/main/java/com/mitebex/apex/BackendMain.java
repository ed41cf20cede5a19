/*
 * Entry point of the back-end process: it builds the Spring context, starts its scheduler bean and
 * then blocks the main thread for good.
 */
package com.mitebex.apex;

import org.apache.log4j.Logger;
import org.quartz.Scheduler;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the back end: loads its Spring context, starts the scheduler and runs until the process is stopped,
 * when a shutdown hook closes the context.
 */
public final class BackendMain {

    private static final Logger LOG = Logger.getLogger(BackendMain.class);

    private BackendMain() {
    }

    public static void main(String[] args) throws Exception {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("backend-context.xml");
        // Registered before the scheduler starts, so that stopping the process closes the context.
        context.registerShutdownHook();
        context.getBean("scheduler", Scheduler.class).start();
        LOG.info("The back end runs; stop it with Ctrl-C.");
        // A thread joining itself waits forever, so main never returns.
        Thread.currentThread().join();
    }
}
