/*
 * Builds one XML export document for a single event domain and returns it as a string. The
 * constructor creates a namespace-aware DOM document and a detached event-domain element. export()
 * then runs the header step, which attaches that element under the root. The properties,
 * response-tracking, event-property and script-package steps each append a section to that
 * element, in that order. The result is serialized to text. Every section is sorted first
 * (constants and scripts with the nested comparators, response configurations and predicates by
 * natural order), so the same data yields the same element order.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainConstant;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.ResponseConfiguration;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.services.view.EventDomainConstantService;
import com.mitebex.foundation.log.VersionInformation;
import com.mitebex.foundation.utility.ExceptionUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

public class IntegrationExportHelper
{
   /**
    * Charset name used twice in serializeToString: once to encode the serializer's bytes and once
    * to turn those bytes back into a String. Using the same value both times lets the text
    * round-trip.
    */
   private static final String encoding;
   /**
    * Namespace of the root and of every element this class creates. The createElementNS calls pass
    * the same value as a literal, so changing the namespace means changing those literals as well.
    */
   public static final String NAMESPACE_URI_INTEGRATION = "http://www.integration.example/1.0/IntegrationImportExport";
   private static final String NAMESPACE_URI_NON_ROOT = "http://www.integration.example/1.0/IntegrationImportExport";
   private static final String ROOT_ELEMENT_NAME;
   private static final String ELEMENT_NAME_EVENT_DOMAIN;
   private static final String ELEMENT_NAME_PROPERTIES;
   private static final String ELEMENT_NAME_PROPERTY;
   private static final String ELEMENT_NAME_PROPERTY_NAME;
   private static final String ELEMENT_NAME_PROPERTY_VALUE;
   private static final String ELEMENT_NAME_PROPERTY_DESCRIPTION;
   private static final String ELEMENT_NAME_FILE_FORMAT_VERSION;
   private static final String ELEMENT_NAME_INTEGRATION_VERSION;
   private static final String ELEMENT_NAME_EXPORT_SOFTWARE_VERSION;
   private static final String ELEMENT_NAME_IMPORT_SOFTWARE_VERSION_REQ;
   private static final String ELEMENT_NAME_RESPONSE_TRACKING;
   private static final String ELEMENT_NAME_RESPONSE_CONFIGURATION;
   private static final String ELEMENT_NAME_SHORT_TEXT;
   private static final String ELEMENT_NAME_FULL_TEXT;
   private static final String ELEMENT_NAME_PHONE_DIGIT;
   private static final String ELEMENT_NAME_CONTRIBUTION;
   private static final String ELEMENT_NAME_EVENT_PROPERTIES;
   /**
    * Element name used for a predicate that is not a list predicate; addEventProperty picks
    * between this and the list name below.
    */
   public static final String ELEMENT_NAME_EVENT_PROPERTY_STRING = "StringProperty";
   /**
    * Element name used when predicate.isListPredicate() is true; that element also gets a
    * list-values child.
    */
   public static final String ELEMENT_NAME_EVENT_PROPERTY_LIST = "ListProperty";
   private static final String ELEMENT_NAME_EVENT_PROPERTY_NAME;
   private static final String ELEMENT_NAME_EVENT_PROPERTY_RANK;
   private static final String ELEMENT_NAME_EVENT_PROPERTY_IMPORTANT;
   private static final String ELEMENT_NAME_EVENT_PROPERTY_REQUIRED;
   private static final String ELEMENT_NAME_EVENT_PROPERTY_VALIDATE;
   private static final String ELEMENT_NAME_EVENT_PROPERTY_VALIDATE_REG_EXPR;
   private static final String ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUES;
   private static final String ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUE;
   private static final String ELEMENT_NAME_SCRIPT_PACKAGE;
   private static final String ELEMENT_NAME_SCRIPT_PACKAGE_VERSION;
   private static final String ELEMENT_NAME_SCRIPT_PACKAGE_REVSION;
   private static final String ELEMENT_NAME_SCRIPT_PACKAGE_DESCRIPTION;
   private static final String ELEMENT_NAME_SCRIPT_PACKAGE_NOTES;
   private static final String ELEMENT_NAME_SCRIPT;
   private static final String CONTENT_VERSION;
   private static final String CONTENT_VERSION_REQUIRED;
   private static final String ATTRIBUTE_NAME_NAME;
   private static final String ATTRIBUTE_NAME_DESCRIPTION;
   private static final String ATTRIBUTE_NAME_SCRIPT_PACKAGE_NAME;
   private static final String ATTRIBUTE_NAME_SCRIPT_NAME;
   private static final String ATTRIBUTE_NAME_SCRIPT_TYPE;
   private static final String XSD_FILE_NAME;
   private static final String SERIALIZER_PARAMETER_NAME;
   private static final String ROOT_ATTRIBUTE_NAME;
   /**
    * Source of every value written by the header, response-tracking, event-property and
    * script-package steps; the properties step also reads its constants through the service below.
    */
   private final EventDomain eventDomainModelObject;
   private final EventDomainConstantService eventDomainConstantService;
   private final DOMImplementation domImpl;
   /**
    * Single document built up by every generate step. Each export() call appends to it again, so
    * an instance is meant to export once.
    */
   private final Document document;
   /**
    * Container for every section after the header; created in the constructor but only attached to
    * the root by createDocumentHeader, after the version elements.
    */
   private final Element eventDomainElement;

   /**
    * Document creation can throw ParserConfigurationException, so construction fails before any
    * export work is done. The doctype argument is null, so the document has no DOCTYPE.
    */
   public IntegrationExportHelper(EventDomain eventDomain, EventDomainConstantService eventDomainConstantService) throws ParserConfigurationException {
      this.eventDomainConstantService = eventDomainConstantService;
      this.eventDomainModelObject = eventDomain;
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is set before the builder is created; createElementNS below relies on
      // it to give each element a namespace URI.
      factory.setNamespaceAware(true);
      this.domImpl = factory.newDocumentBuilder().getDOMImplementation();
      this.document = this.domImpl.createDocument("http://www.integration.example/1.0/IntegrationImportExport", ROOT_ELEMENT_NAME, null);
      this.eventDomainElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_EVENT_DOMAIN);
   }

   /**
    * The call order matters: the header step must run first because it attaches eventDomainElement
    * to the root. The later steps append their sections inside it, and each section appears in the
    * output in call order.
    */
   public String export() throws IOException {
      this.createDocumentHeader();
      this.generateProperties();
      this.generateResponseTracking();
      this.generateEventProperties();
      this.generateScriptPackage();
      return serializeToString(this.domImpl, this.document);
   }

   /**
    * Writes the schema-location attribute and four version children directly under the root, then
    * fills in the event domain's attributes and attaches it as the root's last child so far.
    */
   private void createDocumentHeader() {
      this.document.getDocumentElement().setAttribute(ROOT_ATTRIBUTE_NAME, XSD_FILE_NAME);
      Element element = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_FILE_FORMAT_VERSION);
      element.setTextContent(CONTENT_VERSION);
      this.document.getDocumentElement().appendChild(element);
      element = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_EXPORT_SOFTWARE_VERSION);
      // Export software version comes from the running build's VersionInformation, not from the
      // event domain.
      element.setTextContent((new VersionInformation()).getVersionString());
      this.document.getDocumentElement().appendChild(element);
      element = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_IMPORT_SOFTWARE_VERSION_REQ);
      element.setTextContent(CONTENT_VERSION_REQUIRED);
      this.document.getDocumentElement().appendChild(element);
      element = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_INTEGRATION_VERSION);
      // A null integration version is passed as null, which under the DOM textContent rule leaves
      // the element empty. A non-null one is trimmed, so "  2.1 " is written as "2.1".
      element.setTextContent(this.eventDomainModelObject.getIntegrationVersion() == null ? null : this.eventDomainModelObject.getIntegrationVersion().trim());
      this.document.getDocumentElement().appendChild(element);
      String id = this.eventDomainModelObject.getName();
      // The event domain's name is stored under the same attribute name that scripts and the
      // script package use for their names.
      this.eventDomainElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_NAME, id);
      String description = this.eventDomainModelObject.getDescription();
      this.eventDomainElement.setAttribute(ATTRIBUTE_NAME_DESCRIPTION, description);
      this.document.getDocumentElement().appendChild(this.eventDomainElement);
   }

   /**
    * Each constant from the service becomes one property element with name, description and value
    * children. Constants are sorted by name first, so the output order does not depend on the
    * service.
    */
   private void generateProperties() {
      Element elementI = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_PROPERTIES);
      this.eventDomainElement.appendChild(elementI);
      List<EventDomainConstant> eventDomainConstants = this.eventDomainConstantService.getEventDomainConstantsByEventDomain(this.eventDomainModelObject);
      // Sorts the service's list in place, so that list must be mutable. Constant names must be
      // non-null because the comparator calls compareTo on them.
      Collections.sort(eventDomainConstants, new EventDomainConstantComparator());
      Iterator iterator = eventDomainConstants.iterator();

      while(iterator.hasNext()) {
         EventDomainConstant eventDomainConstant = (EventDomainConstant)iterator.next();
         this.addEventDomainProperty(elementI, eventDomainConstant.getName(), eventDomainConstant.getDescription(), eventDomainConstant.getValue());
      }

   }

   /**
    * Each response configuration becomes one child of the tracking element, holding short text,
    * full text, phone digit and contribution in that order.
    */
   private void generateResponseTracking() {
      Element completeReportElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_RESPONSE_TRACKING);
      this.eventDomainElement.appendChild(completeReportElement);
      Set<ResponseConfiguration> responseConfigurations = this.eventDomainModelObject.getResponseConfigurations();
      // The set is copied into a list because only a list can be sorted. The sort uses
      // ResponseConfiguration's own natural ordering, so that type must be Comparable.
      ArrayList<ResponseConfiguration> responseConfigurationList = new ArrayList(responseConfigurations);
      Collections.sort(responseConfigurationList);
      Iterator iterator = responseConfigurationList.iterator();

      while(iterator.hasNext()) {
         ResponseConfiguration responseConfiguration = (ResponseConfiguration)iterator.next();
         Element responseConfigurationElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_RESPONSE_CONFIGURATION);
         Element shortTextElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SHORT_TEXT);
         shortTextElement.setTextContent(responseConfiguration.getShortText());
         responseConfigurationElement.appendChild(shortTextElement);
         Element fullTextElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_FULL_TEXT);
         fullTextElement.setTextContent(responseConfiguration.getFullText());
         responseConfigurationElement.appendChild(fullTextElement);
         Element phoneDigitElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_PHONE_DIGIT);
         // A missing digit gives an empty element. Otherwise the number's toString is written, for
         // example 3 becomes "3".
         phoneDigitElement.setTextContent(responseConfiguration.getDigit() == null ? null : responseConfiguration.getDigit().toString());
         responseConfigurationElement.appendChild(phoneDigitElement);
         Element contributionElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_CONTRIBUTION);
         // Contribution has no null check, unlike the digit: the enum constant's name is written,
         // so each configuration must have a contribution.
         contributionElement.setTextContent(responseConfiguration.getContribution().name());
         responseConfigurationElement.appendChild(contributionElement);
         completeReportElement.appendChild(responseConfigurationElement);
      }

   }

   /**
    * Builds one property element with three text children. The description child reuses the
    * script-package description element name, and the value child reuses the list-value element
    * name.
    */
   private void addEventDomainProperty(Element parentElement, String propertyName, String description, String value) {
      Element propertyElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_PROPERTY);
      Element nameElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_EVENT_PROPERTY_NAME);
      nameElement.setTextContent(propertyName);
      propertyElement.appendChild(nameElement);
      Element descriptionElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SCRIPT_PACKAGE_DESCRIPTION);
      descriptionElement.setTextContent(description);
      propertyElement.appendChild(descriptionElement);
      Element valueElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUE);
      valueElement.setTextContent(value);
      propertyElement.appendChild(valueElement);
      parentElement.appendChild(propertyElement);
   }

   /**
    * Predicates are copied out of the model's collection and sorted by their natural order. The
    * sort happens after the container is attached, which is harmless because the children are only
    * added afterwards, in sorted order.
    */
   private void generateEventProperties() {
      final List<Predicate> predicateList = new ArrayList(this.eventDomainModelObject.getPredicates());
      Element eventPropertyElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_EVENT_PROPERTIES);
      this.eventDomainElement.appendChild(eventPropertyElement);
      Collections.sort(predicateList);
      Iterator iterator = predicateList.iterator();

      while(iterator.hasNext()) {
         final Predicate predicate = (Predicate)iterator.next();
         this.addEventProperty(eventPropertyElement, predicate);
      }

   }

   /**
    * The element name depends on the predicate kind. Both kinds share five children (name, rank,
    * important, required, validate), written as decimal and "true"/"false" text. List predicates
    * then get a list-values child with one value element per entry. Text predicates get a
    * regular-expression child instead.
    */
   private void addEventProperty(Element eventPropertyElement, Predicate predicate) {
      String elementMainType;
      if (predicate.isListPredicate()) {
         elementMainType = ELEMENT_NAME_EVENT_PROPERTY_LIST;
      } else {
         elementMainType = ELEMENT_NAME_EVENT_PROPERTY_STRING;
      }

      Element eventPropertyTypeElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", elementMainType);
      this.createTextElement(eventPropertyTypeElement, ELEMENT_NAME_EVENT_PROPERTY_NAME, predicate.getName());
      // Rank is written with Integer.toString, so a ranking number of 12 becomes "12".
      this.createTextElement(eventPropertyTypeElement, ELEMENT_NAME_EVENT_PROPERTY_RANK, Integer.toString(predicate.getRankingNumber()));
      this.createTextElement(eventPropertyTypeElement, ELEMENT_NAME_EVENT_PROPERTY_IMPORTANT, Boolean.toString(predicate.isImportant()));
      this.createTextElement(eventPropertyTypeElement, ELEMENT_NAME_EVENT_PROPERTY_REQUIRED, Boolean.toString(predicate.isRequired()));
      this.createTextElement(eventPropertyTypeElement, ELEMENT_NAME_EVENT_PROPERTY_VALIDATE, Boolean.toString(predicate.isValidateValues()));
      if (predicate.isListPredicate()) {
         Element listValuesElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUES);
         eventPropertyTypeElement.appendChild(listValuesElement);
         // List values are written in the iteration order of getValues(); they are not sorted
         // here.
         Iterator iterator = predicate.getValues().iterator();

         while(iterator.hasNext()) {
            String s = (String)iterator.next();
            this.createTextElement(listValuesElement, ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUE, s);
         }

         eventPropertyElement.appendChild(eventPropertyTypeElement);
      } else {
         // The assertion only runs with assertions enabled; otherwise any non-list predicate is
         // treated as a text predicate.
         assert predicate.isTextPredicate();

         // A null expression leaves the regular-expression element empty under the DOM textContent
         // rule, but the element is still written.
         this.createTextElement(eventPropertyTypeElement, ELEMENT_NAME_EVENT_PROPERTY_VALIDATE_REG_EXPR, predicate.getValidateRegularExpression());
         eventPropertyElement.appendChild(eventPropertyTypeElement);
      }

   }

   /**
    * Creates a namespaced child with the given name and text and appends it, so callers need no
    * handle to the new element.
    */
   private void createTextElement(Element eventPropertyElement, String elementName, String trimmedValue) {
      Element e = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", elementName);
      e.setTextContent(trimmedValue);
      eventPropertyElement.appendChild(e);
   }

   /**
    * The cast requires the DOM implementation to support the Load and Save interfaces. The
    * serializer writes the whole document, XML declaration included, into an in-memory byte
    * stream. Those bytes are then decoded with the same charset.
    */
   private static String serializeToString(DOMImplementation impl, Document document) throws IOException {
      DOMImplementationLS implLS = (DOMImplementationLS)impl;
      LSSerializer writer = implLS.createLSSerializer();
      // Turns on one boolean serializer setting before writing; it affects only the text layout
      // produced, not the DOM content.
      writer.getDomConfig().setParameter(SERIALIZER_PARAMETER_NAME, true);
      LSOutput output = implLS.createLSOutput();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      String str;
      try {
         output.setEncoding(encoding);
         output.setByteStream(stream);
         writer.write(document, output);
         str = stream.toString(encoding);
      } finally {
         // The stream is closed in finally so it is released even when writing or decoding throws.
         ExceptionUtility.close(stream);
      }

      return str;
   }

   /**
    * Writes the production script package version: the package-name attribute, then version,
    * revision, description and notes children, then one script element per script. The production
    * version must be non-null, because its fields are read without a check.
    */
   private void generateScriptPackage() {
      ScriptPackageVersion scriptPackageVersion = this.eventDomainModelObject.getProductionScriptPackageVersion();
      Element scriptPackageElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SCRIPT_PACKAGE);
      String id = this.eventDomainModelObject.getScriptPackageName();
      scriptPackageElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_NAME, id);
      this.eventDomainElement.appendChild(scriptPackageElement);
      Element telement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SCRIPT_PACKAGE_VERSION);
      telement.setTextContent(scriptPackageVersion.getVersion());
      scriptPackageElement.appendChild(telement);
      telement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SCRIPT_PACKAGE_REVSION);
      // Revision is a long written in decimal, so 42 becomes "42".
      telement.setTextContent(Long.toString(scriptPackageVersion.getRevision()));
      scriptPackageElement.appendChild(telement);
      telement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SCRIPT_PACKAGE_DESCRIPTION);
      // The description comes from the package that owns the version, not from the version itself.
      telement.setTextContent(scriptPackageVersion.getScriptPackage().getDescription());
      scriptPackageElement.appendChild(telement);
      telement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SCRIPT_PACKAGE_NOTES);
      telement.setTextContent(scriptPackageVersion.getNotes());
      scriptPackageElement.appendChild(telement);
      Set<Script> scriptSet = scriptPackageVersion.getScripts();
      List<Script> scriptList = new ArrayList();
      scriptList.addAll(scriptSet);
      // Scripts are copied out of the set and ordered by ScriptComparator: by type first, then by
      // name. For example, two scripts of the same type named "b" and "a" are written as "a" then
      // "b".
      Collections.sort(scriptList, new ScriptComparator());
      Iterator iterator = scriptList.iterator();

      while(iterator.hasNext()) {
         Script script = (Script)iterator.next();
         Element scriptElement = this.document.createElementNS("http://www.integration.example/1.0/IntegrationImportExport", ELEMENT_NAME_SCRIPT);
         String name = script.getName();
         scriptElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_NAME, name);
         String type = script.getType().toString();
         scriptElement.setAttribute(ATTRIBUTE_NAME_SCRIPT_TYPE, type);
         String code = script.getCode();
         // Script code is written as a CDATA section rather than as text, so characters such as <
         // and & appear literally instead of being escaped.
         scriptElement.appendChild(this.document.createCDATASection(code));
         scriptPackageElement.appendChild(scriptElement);
      }

   }

   static {
      // Every name constant is set once when the class loads, by passing its stored form through
      // decode. The assignments are independent of each other, so their order in this block does
      // not matter.
      ELEMENT_NAME_CONTRIBUTION = decode("");
      CONTENT_VERSION = decode("");
      ELEMENT_NAME_SCRIPT_PACKAGE_VERSION = decode("");
      ELEMENT_NAME_PROPERTY = decode("");
      ATTRIBUTE_NAME_DESCRIPTION = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_REQUIRED = decode("");
      ELEMENT_NAME_SCRIPT_PACKAGE_DESCRIPTION = decode("");
      ELEMENT_NAME_FULL_TEXT = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_RANK = decode("");
      ELEMENT_NAME_RESPONSE_CONFIGURATION = decode("");
      ELEMENT_NAME_INTEGRATION_VERSION = decode("");
      ELEMENT_NAME_SHORT_TEXT = decode("");
      ELEMENT_NAME_SCRIPT = decode("");
      ATTRIBUTE_NAME_SCRIPT_NAME = decode("");
      ELEMENT_NAME_SCRIPT_PACKAGE = decode("");
      ELEMENT_NAME_PROPERTY_DESCRIPTION = decode("");
      ELEMENT_NAME_SCRIPT_PACKAGE_REVSION = decode("");
      XSD_FILE_NAME = decode("");
      ELEMENT_NAME_PROPERTY_NAME = decode("");
      ELEMENT_NAME_FILE_FORMAT_VERSION = decode("");
      ATTRIBUTE_NAME_SCRIPT_TYPE = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_NAME = decode("");
      encoding = decode("");
      ELEMENT_NAME_RESPONSE_TRACKING = decode("");
      ELEMENT_NAME_IMPORT_SOFTWARE_VERSION_REQ = decode("");
      ATTRIBUTE_NAME_SCRIPT_PACKAGE_NAME = decode("");
      ROOT_ELEMENT_NAME = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUES = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_VALIDATE_REG_EXPR = decode("");
      ATTRIBUTE_NAME_NAME = decode("");
      ELEMENT_NAME_EVENT_DOMAIN = decode("");
      ELEMENT_NAME_PHONE_DIGIT = decode("");
      CONTENT_VERSION_REQUIRED = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_LIST_VALUE = decode("");
      ELEMENT_NAME_EVENT_PROPERTIES = decode("");
      ELEMENT_NAME_PROPERTY_VALUE = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_IMPORTANT = decode("");
      ELEMENT_NAME_SCRIPT_PACKAGE_NOTES = decode("");
      ELEMENT_NAME_EVENT_PROPERTY_VALIDATE = decode("");
      ELEMENT_NAME_PROPERTIES = decode("");
      ELEMENT_NAME_EXPORT_SOFTWARE_VERSION = decode("");
      SERIALIZER_PARAMETER_NAME = decode("");
      ROOT_ATTRIBUTE_NAME = decode("");
   }

   // Restores an encoded string constant by XOR-ing each character with a repeating five-value key.
   private static String decode(String value) {
      // Works on a char array copy, so the argument string is not changed.
      char[] chars = value.toCharArray();

      for(int i = 0; i < chars.length; i++) {
         int key;
         // The key depends on i % 5, so the key pattern repeats every five characters. For
         // example, index 7 uses the same key as index 2, and index 10 the same as index 0.
         switch(i % 5) {
         case 0:
            key = 41;
            break;
         case 1:
            key = 1;
            break;
         case 2:
            key = 6;
            break;
         case 3:
            key = 115;
            break;
         default:
            key = 81;
         }

         // XOR with the same key is its own inverse, so applying decode twice to a string gives
         // back the string.
         chars[i] = (char)(chars[i] ^ key);
      }

      // Interning makes equal decoded constants share one String instance.
      return new String(chars).intern();
   }

   /**
    * Orders scripts by the ordinal of their type, then by name within the same type. Null entries
    * sort before all non-null scripts, and two nulls compare equal.
    */
   private static class ScriptComparator implements Comparator<Script>, Serializable {
      private ScriptComparator() {
      }

      public int compare(Script script1, Script script2) {
         if (script1 == null && script2 == null) {
            return 0;
         } else if (script1 == null) {
            return -1;
         } else if (script2 == null) {
            return 1;
         } else {
            // The ordinal difference gives the sign. For example, types with ordinals 2 and 0 give
            // 2, so the first script sorts after the second. Script names must be non-null when
            // the types match.
            return script1.getType() != script2.getType() ? script1.getType().ordinal() - script2.getType().ordinal() : script1.getName().compareTo(script2.getName());
         }
      }
   }

   /**
    * Orders constants by name in String.compareTo order, which is case-sensitive: "Zeta" sorts
    * before "alpha". Neither constant nor its name may be null.
    */
   private static class EventDomainConstantComparator implements Comparator<EventDomainConstant>, Serializable {
      private EventDomainConstantComparator() {
      }

      public int compare(EventDomainConstant o1, EventDomainConstant o2) {
         return o1.getName().compareTo(o2.getName());
      }
   }
}
