/*
 * Quartz job factory that receives the Spring bean factory through BeanFactoryAware and prefers a
 * named bean to the job class.
 */
package com.mitebex.apex.component.scheduling.quartz;

import com.mitebex.apex.component.scheduling.JobParameter;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.scheduling.quartz.AdaptableJobFactory;

/**
 * Makes each fired Quartz job from the (prototype) bean that its job data names under
 * JobParameter.BEAN_NAME, else from its job class.
 */
public class BeanNameJobFactory extends AdaptableJobFactory implements BeanFactoryAware {

    private BeanFactory beanFactory;

    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
        // getString gives null when the key is absent; the key is the enum constant name
        // "BEAN_NAME", since JobParameter does not override toString.
        String beanName = bundle.getJobDetail().getJobDataMap().getString(JobParameter.BEAN_NAME.toString());
        // A missing name, or a name the bean factory does not know, falls back to instantiating
        // the job class.
        if (beanName != null && beanFactory.containsBean(beanName)) {
            return beanFactory.getBean(beanName);
        }
        return super.createJobInstance(bundle);
    }
}
