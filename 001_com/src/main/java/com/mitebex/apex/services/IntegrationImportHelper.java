package com.mitebex.apex.services;

import com.mitebex.apex.model.Contribution;
import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainConstant;
import com.mitebex.apex.model.PredicateImpl;
import com.mitebex.apex.model.ResponseConfiguration;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.scripts.invoqscript.ScriptImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageImpl;
import com.mitebex.apex.model.scripts.invoqscript.ScriptPackageVersionImpl;
import com.mitebex.apex.services.view.BusinessScriptService;
import com.mitebex.apex.services.view.EventDomainConstantService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.foundation.utility.ExceptionUtility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Helper class for importing an Integration from an XML document. The Import
 * process takes place in 2 stages described as follows:
 * <ol>
 * <li><b>Validation Stage:</b> This stage is run first on the given XML input
 * document to ensure that the document is valid. There are 2 aspects to input
 * validation:
 * <ul>
 * <li>Verify that the document specifies the Import/Export
 * {@link IntegrationImportHelper#IMPORT_EXPORT_FILE_VERSION_FORMAT version}
 * supported by this class</li>
 * <li>Use the schema file {@link IntegrationImportHelper#IMPS_ENTERPRISE_SCHEMA}
 * (loaded as a class path resource) to validate the structure of the given
 * input document.</li>
 * </ul>
 * <p>
 * If both types of validation pass, then the method returns successfully,
 * otherwise an exception is thrown indicating the cause of the failure.</li>
 * <li><b>Import Stage:</b> This stage imports a validated Integration into the
 * organization given to this instance.</li>
 * </ol>
 * <p>
 * <b><i>Assumptions/Limitations:</i></b>
 * <ul>
 * <li>Importing can only take place against a single organization.</li>
 * </ul>
 */
public class IntegrationImportHelper {

	/**
	 * Create a new instance of {@link IntegrationImportHelper} and initialize
	 * all the properties shared by the instance. These additional properties
	 * perform services on behalf of the import process such as loading a script
	 * package, creating an event domain artifact, etc.
	 * 
	 * @param subscriptionService
	 *            The instance of a {@link SubscriptionService} used to perform
	 *            work on behalf of the import process such as creating event
	 *            domains. This parameter may not be <code>null</code>
	 * @param businessScriptService
	 *            The instance of a {@link BusinessScriptService} used to perform
	 *            work on behalf of the import process such as creating business
	 *            scripts. This parameter may not be <code>null</code>
	 * @param organization
	 *            The instance of an {@link Organization} for which all of the
	 *            Domains, Scripts, etc. being imported will be associated. This
	 *            parameter may not be <code>null</code>
	 * @param eventDomainConstantService
	 *            The instance of an {@link EventDomainConstantService} for
	 *            creating and persisting EventDomainConstants.
	 */
	public IntegrationImportHelper(
			SubscriptionService subscriptionService,
			BusinessScriptService businessScriptService,
			Organization organization,
			EventDomainConstantService eventDomainConstantService) {

		this.subscriptionService = subscriptionService;
		this.businessScriptService = businessScriptService;
		this.organization = organization;
		this.eventDomainConstantService = eventDomainConstantService;
	}

	/**
	 * Validate that the given <code>integrationFile</code> contains a valid
	 * Integration XML document. This routine performs the following checks on
	 * the given XML document:
	 * <ol>
	 * <li>Is the version specified in the document the version accepted by this
	 * class.</li>
	 * <li>Does the document conform to the schema which is loaded as a class
	 * path resource.</li>
	 * </ol>
	 * 
	 * @param integrationFile
	 *            A {@link FileInputStream} containing the Integration
	 *            document. This parameter may not be <code>null</code>.
	 */
	public void validateIntegration(FileInputStream integrationFile) {
		try {
			initDocumentReading(integrationFile);
		} catch (ParserConfigurationException ex) {
			throw (new ImportValidationException(
					EXCEPTION_USER_MESSAGE_KEY_GENERAL, ex.getMessage(), ex));
		} catch (SAXException ex) {
			throw (new ImportValidationException(
					EXCEPTION_USER_MESSAGE_KEY_GENERAL, ex.getMessage(), ex));
		} catch (IOException ex) {
			throw (new ImportValidationException(
					EXCEPTION_USER_MESSAGE_KEY_GENERAL, ex.getMessage(), ex));
		}

		validateIntegrationFileVersion();
		validateIntegrationAgainstSchema();
	}

	/**
	 * Validate that the version specified by the XML file being imported
	 * matches the version that this class supports.
	 */
	private void validateIntegrationFileVersion() {
		String versionAsString = null;
		try {
			XPathExpression versionXpathExpression = xpath
					.compile(IMPORT_EXPORT_FILE_VERSION_FORMAT);
			versionAsString = sanitize((String) versionXpathExpression.evaluate(
					xmlInputDocument, XPathConstants.STRING));
			logger.info(MessageFormat.format(
					LogMessages.INTEGRATION_IMPORT_VERSION.getLogMessage(),
					versionAsString));
		} catch (XPathExpressionException ex) {
			throw (new ImportValidationException(
					VERSION_READ_FAILURE_KEY, ex.getMessage(), ex));
		}

		// Confirm that the incoming document specifies the supported version
		if (!IMPORT_EXPORT_FILE_VERSION_SUPPORTED.equals(versionAsString)) {
			throw (new ImportValidationException(
					VERSION_NOT_SUPPORTED_KEY,
					MessageFormat
							.format(LogMessages.INTEGRATION_IMPORT_VERSION_NOT_SUPPORTED
									.getLogMessage(), versionAsString)));
		}
	}

	/**
	 * Validate the structure and format of the XML document which is to be
	 * imported. This method uses the schema which is loaded as a class path
	 * resource.
	 */
	private void validateIntegrationAgainstSchema() {
		try {
			SchemaFactory schemaFactory = SchemaFactory
					.newInstance(SCHEMA_LANGUAGE);
			InputStream schemaInputStream = getClass().getClassLoader()
					.getResourceAsStream(IMPS_ENTERPRISE_SCHEMA);
			Validator validator = schemaFactory.newSchema(
					new StreamSource(schemaInputStream)).newValidator();
			validator.validate(new DOMSource(xmlInputDocument));
		} catch (SAXException ex) {
			throw (new ImportValidationException(
					EXCEPTION_USER_MESSAGE_KEY_GENERAL, ex.getMessage(), ex));
		} catch (IOException ex) {
			throw (new ImportValidationException(
					EXCEPTION_USER_MESSAGE_KEY_GENERAL, ex.getMessage(), ex));
		}
	}

	/**
	 * This routine prepares the instance to begin reading the XML document
	 * stream.
	 * 
	 * @param integrationFile
	 *            An {@link InputStream} containing the data to be imported
	 */
	private void initDocumentReading(InputStream integrationFile)
			throws ParserConfigurationException, IOException, SAXException {
		// Initialize document reading
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);

		// The document comes from outside; do not resolve external entities
		factory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);

		DocumentBuilder builder = factory.newDocumentBuilder();
		xmlInputDocument = builder.parse(integrationFile);

		// Initialize the XPath variable which will be used to process
		// the XML document
		XPathFactory xpathFactory = XPathFactory.newInstance();
		xpath = xpathFactory.newXPath();
		xpath.setNamespaceContext(new ImportExportNamespaceContext());
	}

	/**
	 * Import an Integration from the given stream. Unlike the Validate routine,
	 * no checking is performed on the content of the XML document. This method
	 * assumes that the data has been validated during the Validate call.
	 * 
	 * @param integrationFile
	 *            An {@link InputStream} containing the data to be imported
	 */
	public void importIntegration(InputStream integrationFile) {
		try {
			initDocumentReading(integrationFile);
			createEventDomain();
			importEventDomainProperties();
			importEventProperties();
			importResultContribution();
			importScriptPackage();
		} catch (ParserConfigurationException ex) {
			ExceptionUtility
					.rethrowAsRuntimeWithMessage(
							LogMessages.FAILURE_IMPORTING_INTEGRATION
									.getLogMessage(), ex);
		} catch (IOException ex) {
			ExceptionUtility
					.rethrowAsRuntimeWithMessage(
							LogMessages.FAILURE_IMPORTING_INTEGRATION
									.getLogMessage(), ex);
		} catch (SAXException ex) {
			ExceptionUtility
					.rethrowAsRuntimeWithMessage(
							LogMessages.FAILURE_IMPORTING_INTEGRATION
									.getLogMessage(), ex);
		} catch (XPathExpressionException ex) {
			ExceptionUtility
					.rethrowAsRuntimeWithMessage(
							LogMessages.FAILURE_IMPORTING_INTEGRATION
									.getLogMessage(), ex);
		}
	}
	
	
	private void createEventDomain() throws XPathExpressionException {
		// Create the event-domain that defines the contents of this Integration
		String name = sanitize((String) xpath.evaluate(
				EVENT_DOMAIN_NAME_XPATH, xmlInputDocument,
				XPathConstants.STRING));
		
		String description = sanitize((String) xpath.evaluate(
				EVENT_DOMAIN_DESCRIPTION_XPATH, xmlInputDocument,
				XPathConstants.STRING));
		
		String version = sanitize((String) xpath.evaluate(
				EVENT_DOMAIN_VERSION_XPATH, xmlInputDocument,
				XPathConstants.STRING));

		createdEventDomain = subscriptionService.createEventDomain(name,
				organization, true);
		
		createdEventDomain.setDescription(description);
		createdEventDomain.setIntegrationVersion(version);
	}

	private void importEventDomainProperties() throws XPathExpressionException {
		
		NodeList eventDomainProperties = (NodeList) xpath.compile(PROPERTIES)
				.evaluate(xmlInputDocument, XPathConstants.NODESET);

		XPathExpression propertyNameXpathExpression = xpath
				.compile(PROPERTY_NAME);
		XPathExpression propertyDescriptionXpathExpression = xpath
				.compile(PROPERTY_DESCRIPTION);
		XPathExpression propertyValueXpathExpression = xpath
				.compile(PROPERTY_VALUE);

		int propertyNodesLength = eventDomainProperties.getLength();
		for (int index = 0; index < propertyNodesLength; index += 1) {
			Element propertyElement = (Element) eventDomainProperties
					.item(index);

			String name = getStringFromDocument(propertyElement,
					propertyNameXpathExpression);

			String description = getStringFromDocument(propertyElement,
					propertyDescriptionXpathExpression);

			String value = getStringFromDocument(propertyElement,
					propertyValueXpathExpression);

			createEventDomainProperty(name, description, value);
		}
	}

	private static String getStringFromDocument(Element sourceElement,
			XPathExpression xpathExpression) throws XPathExpressionException {
		return sanitize((String) xpathExpression.evaluate(sourceElement,
				XPathConstants.STRING));
	}

	/**
	 * does a simple massage of the given string; if it is null return an empty string.
	 * Otherwise return it trimmed.
	 * @param in  string to sanitize
	 * @return a non-null expression.
	 */
	private static String sanitize(String in) {
		String answer = in == null ? "" : in.trim();
		return answer;
	}

	private void importEventProperties() throws XPathExpressionException {
		NodeList propertySetNodes = (NodeList) xpath.compile(
				EVENT_PROPERTY_XPATH).evaluate(xmlInputDocument,
				XPathConstants.NODESET);

		XPathExpression propertyNameXPath = xpath.compile(PROPERTY_NAME);
		XPathExpression propertyRankingNumberXPath = xpath
				.compile(PROPERTY_RANKING_NUMBER);
		XPathExpression propertyIsImportantXPath = xpath
				.compile(PROPERTY_IS_IMPORTANT);
		XPathExpression propertyIsRequiredXPath = xpath
				.compile(PROPERTY_IS_REQUIRED);
		XPathExpression propertyValidateValuesXPath = xpath
				.compile(PROPERTY_VALIDATE_VALUES);
		XPathExpression propertyValidateRegularExpressionXPath = xpath
				.compile(PROPERTY_VALIDATE_REGULAR_EXPRESSION);
		XPathExpression propertyValueXPath = xpath.compile(PROPERTY_VALUES);

		int propertyCount = propertySetNodes.getLength();
		for (int index = 0; index < propertyCount; index += 1) {
			Element propertyElement = (Element) propertySetNodes.item(index);
			PredicateImpl predicate = new PredicateImpl();

			predicate.setName(getStringFromDocument(propertyElement,
					propertyNameXPath));

			predicate.setRankingNumber(((Double) propertyRankingNumberXPath
					.evaluate(propertyElement, XPathConstants.NUMBER))
					.intValue());
			predicate.setImportant(Boolean
					.parseBoolean(getStringFromDocument(propertyElement,
							propertyIsImportantXPath)));

			predicate.setRequired(Boolean
					.parseBoolean(getStringFromDocument(propertyElement,
							propertyIsRequiredXPath)));

			predicate.setValidateValues(Boolean
					.parseBoolean(getStringFromDocument(propertyElement,
							propertyValidateValuesXPath)));

			if (TEXT.equalsIgnoreCase(propertyElement.getLocalName())) {
				predicate.setType(CustomType.STRING);
				predicate.setValidateRegularExpression(getStringFromDocument(
						propertyElement, propertyValidateRegularExpressionXPath));
			} else {
				assert ENUM.equalsIgnoreCase(propertyElement.getLocalName());
				predicate.setType(CustomType.LIST);
				NodeList propertyValueNodes = (NodeList) propertyValueXPath
						.evaluate(propertyElement, XPathConstants.NODESET);
				List<String> propertyValues = new ArrayList<String>();
				int propertyValuesCount = propertyValueNodes.getLength();
				for (int nodeIndex = 0; nodeIndex < propertyValuesCount; nodeIndex += 1) {
					propertyValues.add(propertyValueNodes.item(nodeIndex)
							.getTextContent());
				}
				predicate.setValues(propertyValues);
			}

			createdEventDomain.addPredicate(predicate, false);
		}
	}

	private void importResultContribution() throws XPathExpressionException {
		NodeList contribution = (NodeList) xpath.compile(RESULT_CONTRIBUTION)
				.evaluate(xmlInputDocument, XPathConstants.NODESET);
		XPathExpression resultShortTextExpression = xpath
				.compile(RESULT_SHORT_TEXT);
		XPathExpression resultFullTextExpression = xpath
				.compile(RESULT_FULL_TEXT);
		XPathExpression resultDigitExpression = xpath.compile(RESULT_DIGIT);
		XPathExpression resultTypeExpression = xpath.compile(RESULT_TYPE);

		Set<ResponseConfiguration> responseConfigurations = new TreeSet<ResponseConfiguration>();
		for (int index = 0; index < contribution.getLength(); index += 1) {
			Element contributionElement = (Element) contribution.item(index);

			ResponseConfiguration rc = new ResponseConfiguration();
			rc.setShortText(getStringFromDocument(contributionElement,
					resultShortTextExpression).trim());
			rc.setFullText(sanitize(getStringFromDocument(contributionElement,
					resultFullTextExpression)));
			rc.setDigit(((Double) resultDigitExpression.evaluate(
					contributionElement, XPathConstants.NUMBER)).intValue());
			rc.setContribution(Contribution.valueOf(getStringFromDocument(
					contributionElement, resultTypeExpression)));
			rc.setDomain(createdEventDomain);
			responseConfigurations.add(rc);
		}

		createdEventDomain.setResponseConfigurations(responseConfigurations);
	}

	private void importScriptPackage() throws XPathExpressionException {
		String val = ((String) xpath.evaluate(SCRIPT_PACKAGE_NAME,
				xmlInputDocument, XPathConstants.STRING)).trim();
		String version = ((String) xpath.evaluate(SCRIPT_VERSION_VERSION,
				xmlInputDocument, XPathConstants.STRING)).trim();
		long revision = Math.round((Double) xpath.evaluate(
				SCRIPT_VERSION_REVISION, xmlInputDocument,
				XPathConstants.NUMBER));
		String spDescription = (String) xpath.evaluate(SCRIPT_PACKAGE_DESCRIPTION,
				xmlInputDocument, XPathConstants.STRING);
		String notes = (String) xpath.evaluate(SCRIPT_VERSION_NOTE,
				xmlInputDocument, XPathConstants.STRING);
		
		String uniqueName = generateUniqueScriptPackageName(val);
		ScriptPackageImpl scriptPackage = new ScriptPackageImpl();
		scriptPackage.setType(ScriptPackageType.BUSINESS);
		scriptPackage.setName(uniqueName);
		scriptPackage.setOrganization(organization);
		scriptPackage.setDescription(spDescription);
		ScriptPackageVersion scriptVersion = new ScriptPackageVersionImpl();
		scriptVersion.setVersion(version);
		scriptVersion.setRevision(revision);
		scriptVersion.setNotes(notes);
		scriptVersion.setScriptPackage(scriptPackage);
		scriptVersion.setStatus(ScriptPackageVersionStatus.PRODUCTION);
		Set<ScriptPackageVersion> scriptVersions = new HashSet<ScriptPackageVersion>();
		scriptVersions.add(scriptVersion);
		scriptPackage.setVersions(scriptVersions);
		
		importScripts(scriptVersion);
		
		createdEventDomain.setScriptPackage(scriptPackage);
		businessScriptService.saveOrUpdate(scriptPackage);
	}

	private void importScripts(ScriptPackageVersion scriptVersion)
			throws XPathExpressionException {
		final NodeList scriptNodes = (NodeList) xpath.evaluate(SCRIPTS,
				xmlInputDocument, XPathConstants.NODESET);

		XPathExpression scriptNameXPath = xpath.compile(SCRIPT_NAME);
		XPathExpression scriptTypeXPath = xpath.compile(SCRIPT_TYPE);
		XPathExpression scriptCodeXPath = xpath.compile(SCRIPT_CODE);

		for (int i = 0, ilen = scriptNodes.getLength(); i < ilen; i++) {
			Element element = (Element) scriptNodes.item(i);

			String name = getStringFromDocument(element, scriptNameXPath);
			String type = getStringFromDocument(element, scriptTypeXPath);
			String code = getStringFromDocument(element, scriptCodeXPath);
			createScript(scriptVersion, name, ScriptType.valueOf(type), code);
		}
	}
	
	private void createScript(ScriptPackageVersion scriptVersion, String name,
			ScriptType scriptType, String code) {
		ScriptImpl invoqScript = new ScriptImpl();
		invoqScript.setName(name);
		invoqScript.setType(scriptType);
		invoqScript.setCode(code);
		scriptVersion.addScript(invoqScript);
	}

	private String generateUniqueScriptPackageName(String name) {
		String generatedName = name;
		
		int nextNumber = 1;
		while ( businessScriptService.isScriptPackageNameInUse(organization.getName(), generatedName)) {
			generatedName = String.format(SCRIPT_PACKAGE_NAME_FORMAT, name, nextNumber);
			nextNumber += 1;
		}
		return generatedName;
	}
	
	private void createEventDomainProperty(String name, String description,
			String value) {
		EventDomainConstant eventDomainConstant = eventDomainConstantService
				.createEventDomainConstant();

		eventDomainConstant.setEventDomain(createdEventDomain);
		eventDomainConstant.setName(name);
		eventDomainConstant.setDescription(description);
		eventDomainConstant.setValue(value);

		eventDomainConstantService
				.saveOrUpdateEventDomainConstant(eventDomainConstant);
	}

	/**
	 * Define a {@link NamespaceContext} instance which may be used in XPath
	 * processing of an XML document to include the matching namespaces for the
	 * limited set of namespaces used by this class.
	 */
	private static class ImportExportNamespaceContext implements
			NamespaceContext {
		/**
		 * Get the namespace URI of a known namespace prefix
		 * 
		 * @param prefix
		 *            The namespace prefix that is to be resolved. This
		 *            parameter may not be <code>null</code>
		 */
		public String getNamespaceURI(String prefix) {
			String uri = "";

			if (prefix == null) {
				throw (new IllegalArgumentException());
			}

			// Search the defined namespaces for any possible matches
			if (prefix.equals(IMPORT_EXPORT_NS_PREFIX)
					|| prefix.equals(XMLConstants.DEFAULT_NS_PREFIX)) {
				uri = NS_IMPLS;
			}

			return (uri);
		}

		/**
		 * Get the namespace prefix associated with a known namespace
		 * 
		 * @param namespaceURI
		 *            The namespace URI for which a prefix is to be retrieved.
		 *            This parameter may not be <code>null</code>
		 */
		public String getPrefix(String namespaceURI) {
			String prefix = null;

			if (namespaceURI == null) {
				throw (new IllegalArgumentException());
			}

			// Search the defined namespaces for any possible matches
			if (namespaceURI.equals(NS_IMPLS)) {
				prefix = IMPORT_EXPORT_NS_PREFIX;
			} else if (namespaceURI.equals(XMLConstants.XML_NS_URI)) {
				prefix = XMLConstants.XML_NS_PREFIX;
			} else if (namespaceURI.equals(XMLConstants.NULL_NS_URI)) {
				prefix = XMLConstants.DEFAULT_NS_PREFIX;
			}

			return (prefix);
		}

		/**
		 * Get the namespace prefixes associated with a known namespace
		 * 
		 * @param namespaceURI
		 *            The namespace URI for which a prefix is to be retrieved.
		 *            This parameter may not be <code>null</code>
		 */
		public Iterator<String> getPrefixes(String namespaceURI) {
			List<String> prefixes = new ArrayList<String>();

			// Search the defined namespaces for any possible matches
			if (namespaceURI.equals(NS_IMPLS)) {
				prefixes.add(IMPORT_EXPORT_NS_PREFIX);
			} else if (namespaceURI.equals(XMLConstants.XML_NS_URI)) {
				prefixes.add(XMLConstants.XML_NS_PREFIX);
			} else if (namespaceURI.equals(XMLConstants.NULL_NS_URI)) {
				prefixes.add(XMLConstants.DEFAULT_NS_PREFIX);
			}

			return (prefixes.iterator());
		}
	}

	// Private attributes for this class
	private Document xmlInputDocument = null;
	private XPath xpath;
	private final SubscriptionService subscriptionService;
	private final BusinessScriptService businessScriptService;
	private final static Logger logger = Logger
			.getLogger(IntegrationImportHelper.class);
	private final static String IMPORT_EXPORT_NS_PREFIX;
	private final static String IMPORT_EXPORT_FILE_VERSION_FORMAT;
	private final Organization organization;
	private final EventDomainConstantService eventDomainConstantService;
	private EventDomain createdEventDomain;
	private static final String EXCEPTION_USER_MESSAGE_KEY_GENERAL;
	private static final String[] strings;

	static {
		IMPORT_EXPORT_NS_PREFIX = decode("");
		EXCEPTION_USER_MESSAGE_KEY_GENERAL = decode("");
		IMPORT_EXPORT_FILE_VERSION_FORMAT = decode("");
		strings = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };
	}

	/**
	 * Decode an encoded string constant by XOR-ing each character with a key
	 * that repeats every 5 characters.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index += 1) {
			int key;
			switch (index % 5) {
			case 0:
				key = 119;
				break;
			case 1:
				key = 101;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 60;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/** Class path resource name of the schema used to validate the input. **/
	private static final String IMPS_ENTERPRISE_SCHEMA = strings[0];
	/** Schema language passed to the {@link SchemaFactory}. **/
	private static final String SCHEMA_LANGUAGE = strings[1];

	/** Message key used when the file version cannot be read. **/
	private static final String VERSION_READ_FAILURE_KEY = strings[15];
	/** Message key used when the file version is not supported. **/
	private static final String VERSION_NOT_SUPPORTED_KEY = strings[16];
	/** The only file version accepted by this class. **/
	private static final String IMPORT_EXPORT_FILE_VERSION_SUPPORTED = strings[17];

	/**
	 * Format text to use for the generated script package name. When creating
	 * script packages for imported event domains, it's possible that the name
	 * of the script package will already exist in the organization. When this
	 * occurs, the import creates a unique script package name based on the
	 * script package name found in the Integration. If the name is not unique
	 * among the organization's script package names, a new name is created
	 * using the following format procedure: <code><pre>
	 * String.format(String script_pkg_name_format, String base_name, int next_count);
	 * </pre></code> being iteratively applied until a unique package name can be found.
	 * Initially, the name of the script package imported is used as the base
	 * name, with the next valid unique number being tracked separately.
	 */
	private static final String SCRIPT_PACKAGE_NAME_FORMAT = strings[18];

	/**
	 * Namespace URI bound to the import/export namespace prefix
	 */
	private final static String NS_IMPLS = "";
	
	/*
	 * The following XPATH Expressions are used internally within the class when
	 * loading XML data from an input file.
	 */
	/** local name of a list (enumeration) event property element. **/
	private static final String ENUM = strings[34]; 
	/** local name of a text event property element. **/
	private static final String TEXT = strings[32];

	private static final String EVENT_PROPERTY_XPATH = strings[29];
	private static final String PROPERTY_IS_IMPORTANT = strings[30];
	private static final String PROPERTY_IS_REQUIRED = strings[27];
	private final static String PROPERTY_VALIDATE_VALUES = strings[31];
	private static final String PROPERTY_VALIDATE_REGULAR_EXPRESSION = strings[33];
	private static final String PROPERTY_NAME = strings[11];
	/** incoming XPath of the values of a list event property. **/
	private static final String PROPERTY_VALUES = strings[28];
	private static final String PROPERTY_RANKING_NUMBER = strings[35];

	private final static String EVENT_DOMAIN_VERSION_XPATH = strings[21];

	private final static String PROPERTIES = strings[14];

	private final static String PROPERTY_DESCRIPTION = strings[13];

	/** incoming XPath of the value of an event domain property. **/
	private final static String PROPERTY_VALUE = strings[12];

	private final static String EVENT_DOMAIN_DESCRIPTION_XPATH = strings[20];

	private final static String EVENT_DOMAIN_NAME_XPATH = strings[19];

	private final static String RESULT_DIGIT = strings[8];

	private final static String RESULT_FULL_TEXT = strings[7];

	private final static String RESULT_SHORT_TEXT = strings[10];

	private final static String RESULT_CONTRIBUTION = strings[9];

	private final static String RESULT_TYPE = strings[6];

	/** incoming XPath of a script's code **/
	private static final String SCRIPT_CODE = strings[5];
	/** incoming XPath of a script's type **/
	private static final String SCRIPT_TYPE = strings[4];
	/** incoming XPath of a script's name **/
	private static final String SCRIPT_NAME = strings[2];
	/**
	 * incoming XPath expression specifying where to find the scripts in
	 * the incoming XML.
	 * @see #SCRIPT_CODE
	 * @see #SCRIPT_TYPE
	 * @see #SCRIPT_NAME
	 */
	private static final String SCRIPTS = strings[3];
	/** the version specifier. **/
	private static final String SCRIPT_VERSION_VERSION = strings[24];
	private static final String SCRIPT_VERSION_REVISION = strings[23];
	/** the notes of the script package version. **/
	private static final String SCRIPT_VERSION_NOTE = strings[22];

	/**
	 * XPath expression to find the name of a ScriptPackage within an
	 * Integration XML
	 */
	private static final String SCRIPT_PACKAGE_NAME = strings[25];
	private static final String SCRIPT_PACKAGE_DESCRIPTION = strings[26];

}
