package com.mitebex.apex.component.node;

import com.mitebex.apex.model.NodeComponentModel;
/**
 * The context a node component runs in: its access to the message bus.
 */
public interface NodeComponentContext {

    /** Registers the message class for publication on the bus. */
    void publish(Class<?> messageClass);

    /** Posts a message on the bus. */
    void post(Object message);

    /** @return the model of the component */
    NodeComponentModel getNodeComponentModel();
}
