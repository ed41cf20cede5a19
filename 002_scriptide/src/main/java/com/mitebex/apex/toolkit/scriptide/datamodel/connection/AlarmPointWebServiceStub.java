/*
 * Builds SOAP requests for the script service by hand with Axiom and sends them through one Axis2
 * ServiceClient bound to one endpoint. Each Request subclass writes the operation element with the
 * shared credential fields and then its own content. The call method blocks for the answer, while
 * send returns at once and lets an AnswerCallback parse the return element and pass it to the
 * handler. Parsing turns the answer elements into plain beans, ScriptItem recursively, and accepts
 * child elements with or without the service namespace. The client options are shared by all
 * calls, so the action set for one operation stays until the next call sets its own.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.client.async.AxisCallback;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisService;

/**
 * SOAP client of the script web service (document/literal): the operations the IDE calls, with their
 * request and answer beans. Each request is an element named after the operation holding the credentials
 * and its item; each answer is an element named operation + "Response" holding a {@code return} element.
 */
public class AlarmPointWebServiceStub extends Stub {

    /** Namespace of the messages. */
    public static final String NAMESPACE = "http://connection.datamodel.scriptide.toolkit.apex.mitebex.com";

    /**
     * Numbers the AxisService name so each stub instance gets a distinct service; it is read and
     * incremented only under the class lock.
     */
    private static int counter = 0;

    /**
     * @param targetEndpoint URL of the web service
     * @throws AxisFault if the client cannot be set up
     */
    public AlarmPointWebServiceStub(String targetEndpoint) throws AxisFault {
        this(null, targetEndpoint);
    }

    /**
     * @param configurationContext Axis2 configuration (null: the default one)
     * @param targetEndpoint URL of the web service
     * @throws AxisFault if the client cannot be set up
     */
    public AlarmPointWebServiceStub(ConfigurationContext configurationContext, String targetEndpoint)
            throws AxisFault {
        // The class lock makes the read and increment of counter one step when stubs are created
        // from several threads.
        synchronized (AlarmPointWebServiceStub.class) {
            _service = new AxisService("ScriptWebService" + counter++);
        }
        // Registers the anonymous operations on the new service before the ServiceClient is built
        // on it; the client's sendReceive and sendReceiveNonBlocking run through the anonymous
        // out-in operation.
        addAnonymousOperations();
        ConfigurationContext context = configurationContext;
        // Only a null argument leads to building a context here; a context supplied by the caller
        // is used as given.
        if (context == null) {
            try {
                context = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null);
            } catch (AxisFault e) {
                // the default configuration names transports that are not on the class path
                context = ConfigurationContextFactory.createEmptyConfigurationContext();
            }
        }
        // Every call of this stub goes through this one client and its options, so the target
        // endpoint stays the same for the stub's life unless the options are changed.
        _serviceClient = new ServiceClient(context, _service);
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
    }

    /**
     * Lists the organizations with their packages, versions and scripts; the answer goes to the handler.
     * @param request the request
     * @param handler receives the answer or the failure
     * @throws RemoteException if the request cannot be sent
     */
    public void startListScriptItems(ListScriptItems request, final AlarmPointWebServiceCallbackHandler handler)
            throws RemoteException {
        // The request is sent without waiting; the handler later gets receiveResultListScriptItems
        // or receiveErrorListScriptItems on the thread Axis2 delivers the answer on.
        send("ListScriptItems", request, new AnswerCallback() {
            @Override
            void answer(OMElement result) {
                // result is the return element, or null when the body has none; parse then gives a
                // null status and null organizations instead of failing.
                ListScriptItemsResponse response = new ListScriptItemsResponse();
                response.set_return(ListScriptItemReturn.parse(result));
                handler.receiveResultListScriptItems(response);
            }

            @Override
            void error(Exception e) {
                handler.receiveErrorListScriptItems(e);
            }
        });
    }

    /**
     * Checks out an item; the answer goes to the handler.
     * @param request the request
     * @param handler receives the answer or the failure
     * @throws RemoteException if the request cannot be sent
     */
    public void startCheckOutScriptItem(CheckOutScriptItem request, final AlarmPointWebServiceCallbackHandler handler)
            throws RemoteException {
        send("CheckOutScriptItem", request, new AnswerCallback() {
            @Override
            void answer(OMElement result) {
                CheckOutScriptItemResponse response = new CheckOutScriptItemResponse();
                // CheckoutScriptReturn.parse leaves the item null when the return element has no
                // item child.
                response.set_return(CheckoutScriptReturn.parse(result));
                // A RuntimeException thrown by the handler here is caught in onMessage and passed
                // to receiveErrorCheckOutScriptItem.
                handler.receiveResultCheckOutScriptItem(response);
            }

            @Override
            void error(Exception e) {
                handler.receiveErrorCheckOutScriptItem(e);
            }
        });
    }

    /**
     * Checks in an organization tree.
     * @param request the request
     * @return the answer
     * @throws RemoteException if the call fails
     */
    public CheckInScriptItemResponse CheckInScriptItem(CheckInScriptItem request) throws RemoteException {
        // Blocks until the answer arrives; a SOAP fault or transport failure comes out of
        // sendReceive as an AxisFault, which is a RemoteException.
        OMElement answer = call("CheckInScriptItem", request);
        CheckInScriptItemResponse response = new CheckInScriptItemResponse();
        // The answer is the response wrapper element, so the status and revision updates sit in
        // its return child.
        response.set_return(CheckInScriptReturn.parse(child(answer, "return")));
        return response;
    }

    /**
     * Deletes a package or a version.
     * @param request the request
     * @return the answer
     * @throws RemoteException if the call fails
     */
    public DeleteScriptItemResponse DeleteScriptItem(DeleteScriptItem request) throws RemoteException {
        OMElement answer = call("DeleteScriptItem", request);
        DeleteScriptItemResponse response = new DeleteScriptItemResponse();
        // As with check-in, the parsed content is the return child of the response element.
        response.set_return(DeleteScriptPackageReturn.parse(child(answer, "return")));
        return response;
    }

    /**
     * Blocking path, used by CheckInScriptItem and DeleteScriptItem; the asynchronous path used
     * for listing and check-out is send.
     */
    private OMElement call(String operation, Request request) throws AxisFault {
        // The action is urn: followed by the operation name, for example urn:CheckInScriptItem,
        // set on the shared options just before sending.
        _serviceClient.getOptions().setAction("urn:" + operation);
        // toOM builds the request element named after the operation; sendReceive puts it in the
        // SOAP body and returns the first element of the answer body.
        return _serviceClient.sendReceive(request.toOM(operation));
    }

    private void send(String operation, Request request, AxisCallback callback) throws AxisFault {
        _serviceClient.getOptions().setAction("urn:" + operation);
        // Returns once Axis2 has taken the message; the callback receives the answer or failure
        // later.
        _serviceClient.sendReceiveNonBlocking(request.toOM(operation), callback);
    }

    private static OMElement returnOf(MessageContext msg) {
        // The first body element is the operation + "Response" wrapper, and its return child is
        // what the AnswerCallback subclasses parse. An empty body gives null from getFirstElement,
        // and child then returns null too.
        return child(msg.getEnvelope().getBody().getFirstElement(), "return");
    }

    /**
     * Hands the answer of an asynchronous call, or its failure, to the two methods of a subclass.
     */
    private abstract static class AnswerCallback implements AxisCallback {

        /** @param result the answer's return element */
        abstract void answer(OMElement result);

        /** @param e why there is no answer */
        abstract void error(Exception e);

        @Override
        public void onMessage(MessageContext msg) {
            try {
                // A RuntimeException while parsing, or inside the handler's result method, becomes
                // a call of error, so the handler still learns that the answer could not be used.
                answer(returnOf(msg));
            } catch (RuntimeException e) {
                error(e);
            }
        }

        @Override
        public void onFault(MessageContext msg) {
            // A SOAP fault becomes an AxisFault carrying the fault's reason text.
            error(fault(msg));
        }

        @Override
        public void onError(Exception e) {
            // Transport and client-side failures arrive here and are passed on unchanged.
            error(e);
        }

        @Override
        public void onComplete() {
            // answer already delivered
        }
    }

    private static Exception fault(MessageContext msg) {
        // Example: a fault whose reason reads "Item locked" gives an AxisFault with that message.
        // If the body has no fault or no reason, the lookup throws a NullPointerException, and the
        // string form of the whole envelope becomes the message instead.
        try {
            return new AxisFault(msg.getEnvelope().getBody().getFault().getReason().getText());
        } catch (RuntimeException e) {
            return new AxisFault(String.valueOf(msg.getEnvelope()));
        }
    }

    // ---- XML helpers

    private static OMFactory factory() {
        return OMAbstractFactory.getOMFactory();
    }

    private static OMNamespace namespace(OMFactory f) {
        // Every element the stub creates is qualified by NAMESPACE with the prefix ns.
        return f.createOMNamespace(NAMESPACE, "ns");
    }

    private static void addText(OMElement parent, String name, Object value) {
        // A null value adds no element at all, so unset fields are left out of the message rather
        // than sent without text.
        if (value == null) {
            return;
        }
        OMFactory f = factory();
        OMElement e = f.createOMElement(name, namespace(f));
        e.setText(String.valueOf(value));
        parent.addChild(e);
    }

    private static OMElement child(OMElement parent, String name) {
        if (parent == null) {
            return null;
        }
        // The namespace-qualified child is tried first and the unqualified name second, so answers
        // match whether or not the server qualifies its child elements.
        OMElement qualified = parent.getFirstChildWithName(new QName(NAMESPACE, name));
        return qualified != null ? qualified : parent.getFirstChildWithName(new QName(name));
    }

    private static List<OMElement> children(OMElement parent, String name) {
        List<OMElement> list = new ArrayList<OMElement>();
        if (parent != null) {
            for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
                OMElement e = (OMElement) it.next();
                // Unlike child, this matches on the local name only, so elements of that name in
                // any namespace are collected, in document order.
                if (e.getLocalName().equals(name)) {
                    list.add(e);
                }
            }
        }
        return list;
    }

    private static String text(OMElement parent, String name) {
        OMElement e = child(parent, name);
        // A missing parent or child gives null rather than an exception.
        return e == null ? null : e.getText();
    }

    // ---- beans

    /**
     * Credentials and client data sent with every request.
     */
    public abstract static class Request {

        /**
         * All six are optional; a field left null is not written into the request.
         */
        private String user;
        private String password;
        private String companyName;
        private String clientIP;
        private String clientOSUser;
        private String clientTimestamp;

        /** @param user user name */
        public void setUser(String user) {
            this.user = user;
        }

        /** @param password password */
        public void setPassword(String password) {
            this.password = password;
        }

        /** @param companyName company */
        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        /** @param clientIP address of the client */
        public void setClientIP(String clientIP) {
            this.clientIP = clientIP;
        }

        /** @param clientOSUser user of the client's system */
        public void setClientOSUser(String clientOSUser) {
            this.clientOSUser = clientOSUser;
        }

        /** @param clientTimestamp time of the request */
        public void setClientTimestamp(String clientTimestamp) {
            this.clientTimestamp = clientTimestamp;
        }

        /**
         * The credentials are written first in a fixed order, then the subclass content, so
         * operation content always follows them.
         */
        OMElement toOM(String operation) {
            OMFactory f = factory();
            OMElement e = f.createOMElement(operation, namespace(f));
            addText(e, "user", user);
            addText(e, "password", password);
            addText(e, "companyName", companyName);
            addText(e, "clientIP", clientIP);
            addText(e, "clientOSUser", clientOSUser);
            addText(e, "clientTimestamp", clientTimestamp);
            addContent(e);
            return e;
        }

        /**
         * Adds the operation's own content.
         * @param e the request element
         */
        abstract void addContent(OMElement e);
    }

    /** Request of ListScriptItems. */
    public static class ListScriptItems extends Request {
        @Override
        void addContent(OMElement e) {
            // credentials only
        }
    }

    /** Request of CheckOutScriptItem. */
    public static class CheckOutScriptItem extends Request {
        /**
         * The key needs only id and type; any fields or children set on it are sent as well.
         */
        private ScriptItem key;

        /** @param key the item to check out (id and type) */
        public void setKey(ScriptItem key) {
            this.key = key;
        }

        @Override
        void addContent(OMElement e) {
            // Without a key the request carries the credentials only; the key element holds the
            // item's id and type.
            if (key != null) {
                e.addChild(key.toOM("key"));
            }
        }
    }

    /** Request of CheckInScriptItem. */
    public static class CheckInScriptItem extends Request {
        private ScriptItem item;

        /** @param item the organization tree to check in */
        public void setItem(ScriptItem item) {
            this.item = item;
        }

        @Override
        void addContent(OMElement e) {
            if (item != null) {
                // The whole tree goes under an item element, with each child nested as a children
                // element by ScriptItem.toOM.
                e.addChild(item.toOM("item"));
            }
        }
    }

    /** Request of DeleteScriptItem. */
    public static class DeleteScriptItem extends Request {
        private ScriptItem key;

        /** @param key the item to delete (id and type) */
        public void setKey(ScriptItem key) {
            this.key = key;
        }

        @Override
        void addContent(OMElement e) {
            // As with check-out, a null key leaves the request with the credentials only.
            if (key != null) {
                e.addChild(key.toOM("key"));
            }
        }
    }

    /** Answer of ListScriptItems. */
    public static class ListScriptItemsResponse {
        private ListScriptItemReturn value;

        /** @return the answer */
        public ListScriptItemReturn get_return() {
            return value;
        }

        /** @param value the answer */
        public void set_return(ListScriptItemReturn value) {
            this.value = value;
        }
    }

    /** Content of the answer of ListScriptItems. */
    public static class ListScriptItemReturn {
        private String status;
        private ScriptItem[] organizations;

        /** @return status code */
        public String getStatus() {
            return status;
        }

        /** @param status status code */
        public void setStatus(String status) {
            this.status = status;
        }

        /** @return the organizations (null: none sent) */
        public ScriptItem[] getOrganizations() {
            return organizations;
        }

        /** @param organizations the organizations */
        public void setOrganizations(ScriptItem[] organizations) {
            this.organizations = organizations;
        }

        /**
         * A missing return element gives a bean with null status and null organizations. Each
         * organizations element becomes one top-level ScriptItem, parsed with its whole subtree.
         */
        static ListScriptItemReturn parse(OMElement e) {
            ListScriptItemReturn r = new ListScriptItemReturn();
            r.setStatus(text(e, "status"));
            r.setOrganizations(ScriptItem.parseAll(children(e, "organizations")));
            return r;
        }
    }

    /** Answer of CheckOutScriptItem. */
    public static class CheckOutScriptItemResponse {
        private CheckoutScriptReturn value;

        /** @return the answer */
        public CheckoutScriptReturn get_return() {
            return value;
        }

        /** @param value the answer */
        public void set_return(CheckoutScriptReturn value) {
            this.value = value;
        }
    }

    /** Content of the answer of CheckOutScriptItem. */
    public static class CheckoutScriptReturn {
        private String status;
        private ScriptItem item;

        /** @return status code */
        public String getStatus() {
            return status;
        }

        /** @param status status code */
        public void setStatus(String status) {
            this.status = status;
        }

        /** @return the checked-out organization tree */
        public ScriptItem getItem() {
            return item;
        }

        /** @param item the checked-out organization tree */
        public void setItem(ScriptItem item) {
            this.item = item;
        }

        static CheckoutScriptReturn parse(OMElement e) {
            CheckoutScriptReturn r = new CheckoutScriptReturn();
            r.setStatus(text(e, "status"));
            OMElement item = child(e, "item");
            // With no item element the item stays null rather than becoming an empty ScriptItem.
            r.setItem(item == null ? null : ScriptItem.parse(item));
            return r;
        }
    }

    /** Answer of CheckInScriptItem. */
    public static class CheckInScriptItemResponse {
        private CheckInScriptReturn value;

        /** @return the answer */
        public CheckInScriptReturn get_return() {
            return value;
        }

        /** @param value the answer */
        public void set_return(CheckInScriptReturn value) {
            this.value = value;
        }
    }

    /** Content of the answer of CheckInScriptItem. */
    public static class CheckInScriptReturn {
        private String status;
        private RevisionUpdate[] revisionUpdates;

        /** @return status code */
        public String getStatus() {
            return status;
        }

        /** @param status status code */
        public void setStatus(String status) {
            this.status = status;
        }

        /** @return the new revisions (null: none) */
        public RevisionUpdate[] getRevisionUpdates() {
            return revisionUpdates;
        }

        /** @param revisionUpdates the new revisions */
        public void setRevisionUpdates(RevisionUpdate[] revisionUpdates) {
            this.revisionUpdates = revisionUpdates;
        }

        static CheckInScriptReturn parse(OMElement e) {
            CheckInScriptReturn r = new CheckInScriptReturn();
            r.setStatus(text(e, "status"));
            List<OMElement> updates = children(e, "revisionUpdates");
            // With no revisionUpdates elements the array stays null rather than empty, as
            // getRevisionUpdates documents.
            if (!updates.isEmpty()) {
                RevisionUpdate[] array = new RevisionUpdate[updates.size()];
                // Updates keep document order: the i-th revisionUpdates element becomes array[i].
                for (int i = 0; i < array.length; i++) {
                    array[i] = RevisionUpdate.parse(updates.get(i));
                }
                r.setRevisionUpdates(array);
            }
            return r;
        }
    }

    /** A revision change reported by a check-in. */
    public static class RevisionUpdate {
        private String organizationName;
        private String packageName;
        private long oldRevision;
        private long newRevision;

        /** @return organization of the version */
        public String getOrganizationName() {
            return organizationName;
        }

        /** @param organizationName organization of the version */
        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        /** @return package of the version */
        public String getPackageName() {
            return packageName;
        }

        /** @param packageName package of the version */
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /** @return revision before the check-in (0: a new version) */
        public long getOldRevision() {
            return oldRevision;
        }

        /** @param oldRevision revision before the check-in */
        public void setOldRevision(long oldRevision) {
            this.oldRevision = oldRevision;
        }

        /** @return revision after the check-in */
        public long getNewRevision() {
            return newRevision;
        }

        /** @param newRevision revision after the check-in */
        public void setNewRevision(long newRevision) {
            this.newRevision = newRevision;
        }

        static RevisionUpdate parse(OMElement e) {
            RevisionUpdate r = new RevisionUpdate();
            r.setOrganizationName(text(e, "organizationName"));
            r.setPackageName(text(e, "packageName"));
            // Both revisions must be present and numeric. Example: " 17 " trims to 17. A missing
            // element makes text return null, so trim throws a NullPointerException, and a
            // non-number throws NumberFormatException; either one reaches the caller of
            // CheckInScriptItem.
            r.setOldRevision(Long.parseLong(text(e, "oldRevision").trim()));
            r.setNewRevision(Long.parseLong(text(e, "newRevision").trim()));
            return r;
        }
    }

    /** Answer of DeleteScriptItem. */
    public static class DeleteScriptItemResponse {
        private DeleteScriptPackageReturn value;

        /** @return the answer */
        public DeleteScriptPackageReturn get_return() {
            return value;
        }

        /** @param value the answer */
        public void set_return(DeleteScriptPackageReturn value) {
            this.value = value;
        }
    }

    /** Content of the answer of DeleteScriptItem. */
    public static class DeleteScriptPackageReturn {
        private String status;
        private boolean inUse;

        /** @return status code */
        public String getStatus() {
            return status;
        }

        /** @param status status code */
        public void setStatus(String status) {
            this.status = status;
        }

        /** @return true if the item is in use (archived instead of deleted) */
        public boolean getInUse() {
            return inUse;
        }

        /** @param inUse whether the item is in use */
        public void setInUse(boolean inUse) {
            this.inUse = inUse;
        }

        static DeleteScriptPackageReturn parse(OMElement e) {
            DeleteScriptPackageReturn r = new DeleteScriptPackageReturn();
            r.setStatus(text(e, "status"));
            // parseBoolean gives true only for the text true in any case; a missing inUse element
            // yields null text and so false.
            r.setInUse(Boolean.parseBoolean(text(e, "inUse")));
            return r;
        }
    }

    /** An item of the server tree: id, type, named fields and children. */
    public static class ScriptItem {
        private String id;
        private String type;
        /**
         * Both arrays are null rather than empty when the server sends none, and toOM skips null
         * arrays.
         */
        private NameValuePair[] fields;
        private ScriptItem[] children;

        /** @return id (decimal) */
        public String getId() {
            return id;
        }

        /** @param id id (decimal) */
        public void setId(String id) {
            this.id = id;
        }

        /** @return kind of item */
        public String getType() {
            return type;
        }

        /** @param type kind of item */
        public void setType(String type) {
            this.type = type;
        }

        /** @return the fields (null: none sent) */
        public NameValuePair[] getFields() {
            return fields;
        }

        /** @param fields the fields */
        public void setFields(NameValuePair[] fields) {
            this.fields = fields;
        }

        /** @return the children (null: none sent) */
        public ScriptItem[] getChildren() {
            return children;
        }

        /** @param children the children */
        public void setChildren(ScriptItem[] children) {
            this.children = children;
        }

        /**
         * Writes id and type, then one fields element per pair holding name and value, then each
         * child recursively under a children element. Example: an organization with one package
         * child becomes the named element holding id, type and one children element with the
         * package's id and type.
         */
        OMElement toOM(String name) {
            OMFactory f = factory();
            OMElement e = f.createOMElement(name, namespace(f));
            addText(e, "id", id);
            addText(e, "type", type);
            // A null array adds nothing, and a null name or value inside a pair drops only that
            // sub-element.
            if (fields != null) {
                for (NameValuePair field : fields) {
                    // Each pair becomes its own fields element, the repeated form that parse reads
                    // back with children(e, "fields").
                    OMElement fe = f.createOMElement("fields", namespace(f));
                    addText(fe, "name", field.getName());
                    addText(fe, "value", field.getValue());
                    e.addChild(fe);
                }
            }
            if (children != null) {
                for (ScriptItem childItem : children) {
                    // Children always go under the name children, whatever name the parent got, so
                    // only the root uses the caller's name such as key or item.
                    e.addChild(childItem.toOM("children"));
                }
            }
            return e;
        }

        static ScriptItem parse(OMElement e) {
            ScriptItem item = new ScriptItem();
            item.setId(text(e, "id"));
            item.setType(text(e, "type"));
            List<OMElement> fieldElements = children(e, "fields");
            // Fields stay null when none are sent, the same rule parseAll applies to children.
            if (!fieldElements.isEmpty()) {
                NameValuePair[] array = new NameValuePair[fieldElements.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = new NameValuePair();
                    array[i].setName(text(fieldElements.get(i), "name"));
                    array[i].setValue(text(fieldElements.get(i), "value"));
                }
                item.setFields(array);
            }
            // Recursion follows the children elements down the tree until it reaches an item that
            // has none.
            item.setChildren(parseAll(children(e, "children")));
            return item;
        }

        static ScriptItem[] parseAll(List<OMElement> elements) {
            // An empty list yields null, not a zero-length array, so callers test getOrganizations
            // and getChildren for null.
            if (elements.isEmpty()) {
                return null;
            }
            ScriptItem[] array = new ScriptItem[elements.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = parse(elements.get(i));
            }
            return array;
        }
    }

    /** A named field of a {@link ScriptItem}. */
    public static class NameValuePair {
        private String name;
        private String value;

        /** @return field name */
        public String getName() {
            return name;
        }

        /** @param name field name */
        public void setName(String name) {
            this.name = name;
        }

        /** @return field value */
        public String getValue() {
            return value;
        }

        /** @param value field value */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
