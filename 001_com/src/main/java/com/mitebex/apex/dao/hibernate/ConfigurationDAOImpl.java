/*
 * Reads, saves and deletes qualified configuration parameters through a Hibernate session, and
 * adds up thread counts stored as parameter values. Most read methods run an HQL query held in a
 * static constant and pass the rows to valueMap, which keys them by parameter key and, when
 * encryptionUsed is set, hands all values to the injected ConfigurationCipher for decryption.
 * saveOrUpdate sends a parameter to the same cipher for encryption before writing it. Query text,
 * parameter names and property names are built once at class load by decode. A cipher must be
 * injected before loadBootstrapConfiguration is called, and before any read or write while
 * encryptionUsed is true.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ConfigurationDAOImpl extends HibernateDaoSupport implements ConfigurationDAO {
   /**
    * Created per instance from the runtime class, and used only to build the messages of the
    * exceptions thrown for null arguments.
    */
   private LogProxy logProxy = new LogProxy(this.getClass());
   
   /**
    * Query texts shared by all instances; each is run by the method named after its purpose, and
    * each expects the parameters bound there.
    */
   private static final String QUERY_ALL_QUALIFIED_PARAMS;
   private static final String QUERY_ALL_QUALIFIED_PARAMS_BY_NODE;
   private static final String QUERY_ALL_QUALIFIED_PARAMS_NODE_AND_GLOBAL;
   private static final String QUERY_ALL_QUALIFIED_PARAMS_BY_NODE_TYPE;
   private static final String QUERY_ALL_GLOBAL_QUALIFIED_PARAMS;
   private static final String QUERY_ALL_DEFAULT_QUALIFIED_PARAMS;
   private static final String QUERY_THREAD_CONFIG_PARAMS;
   private static final String QUERY_CONFIG_PARAMS;
   private static final String QUERY_ALL_ACTIVE_NODES_CONFIG_PARAMS;
   private static final String QUERY_DEFAULT_CONFIG_PARAMS;
   private static final String SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS;
   private static final String QUERY_ALL_NODE_MANAGER_ACTIVITY_STATUS;
   /**
    * Injected through setConfigurationCipher; not created here, so it stays null until a container
    * or caller sets it.
    */
   private ConfigurationCipher configurationCipher;
   /**
    * Defaults to false; when true, saveOrUpdate encrypts before writing and valueMap decrypts
    * after reading.
    */
   private boolean encryptionUsed;
   /**
    * Parameter names, criteria alias and property names, and one query text, looked up by index in
    * the methods below; indexes 0 to 14 are all in use.
    */
   private static final String[] strings;

   static {
      // Runs once when the class loads, so every constant is set before any method can use it.
      QUERY_CONFIG_PARAMS = decode("");
      QUERY_ALL_ACTIVE_NODES_CONFIG_PARAMS = decode("");
      QUERY_ALL_QUALIFIED_PARAMS_BY_NODE_TYPE = decode("");
      QUERY_ALL_GLOBAL_QUALIFIED_PARAMS = decode("");
      QUERY_DEFAULT_CONFIG_PARAMS = decode("");
      QUERY_ALL_QUALIFIED_PARAMS_BY_NODE = decode("");
      QUERY_ALL_QUALIFIED_PARAMS_NODE_AND_GLOBAL = decode("");
      QUERY_ALL_NODE_MANAGER_ACTIVITY_STATUS = decode("");
      QUERY_ALL_QUALIFIED_PARAMS = decode("");
      QUERY_THREAD_CONFIG_PARAMS = decode("");
      QUERY_ALL_DEFAULT_QUALIFIED_PARAMS = decode("");
      SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS = decode("");
      strings = new String[] {
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode(""),
         decode(""), decode(""), decode(""), decode(""), decode("")
      };
   }

   // Restores a stored literal by XOR-ing each character with a repeating five-character key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0: key = 'J'; break;
            case 1: key = '['; break;
            case 2: key = ']'; break;
            case 3: key = '/'; break;
            default: key = 'F'; break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning returns the canonical instance of each literal.
      return new String(chars).intern();
   }

   @Override
   public QualifiedConfigurationParameterMap loadConfiguration() {
      return this.loadConfiguration((Long)null);
   }

   @Override
   public QualifiedConfigurationParameterMap loadConfiguration(Long nodeId) {
      List c = null;
      // A null node id runs QUERY_ALL_QUALIFIED_PARAMS with no parameter bound; any other id is
      // bound as positional parameter 0 of QUERY_ALL_QUALIFIED_PARAMS_NODE_AND_GLOBAL.
      if(nodeId == null) {
         List result = this.getSession().createQuery(QUERY_ALL_QUALIFIED_PARAMS).list();         

         if(DBMetaDataDAOImpl.z != 0) {
            result = this.getSession().createQuery(QUERY_ALL_QUALIFIED_PARAMS_NODE_AND_GLOBAL).setParameter(0, nodeId).list();
         }
         c = result;
      } else {
         c = this.getSession().createQuery(QUERY_ALL_QUALIFIED_PARAMS_NODE_AND_GLOBAL).setParameter(0, nodeId).list();
      }

      return this.valueMap(c);
   }

   @Override
   public QualifiedConfigurationParameterMap loadConfiguration(Long nodeId, ComponentType componentType) {
      // The query text depends on whether a component type is given, and the bound parameters must
      // match it: only the node id for null, node id and type name otherwise.
      String strQuery = this.buildCriteria(componentType);
      List result = null;
      if(componentType == null) {
         result = this.getSession().createQuery(strQuery).setParameter(0, nodeId).list();

         if(DBMetaDataDAOImpl.z != 0) {
            result = this.getSession().createQuery(strQuery).setParameter(0, nodeId).setParameter(1, componentType.name()).list();
         }
      } else {
         // The enum's name() string is bound here, whereas the named-parameter queries further
         // down bind the enum value itself.
         result = this.getSession().createQuery(strQuery).setParameter(0, nodeId).setParameter(1, componentType.name()).list();
      }
      return this.valueMap(result);
   }

   @Override
   public void saveOrUpdate(QualifiedConfigurationParameter configurationParameter) {
      // A null parameter is rejected before any session work, with the INVALID_PARAM message.
      if(configurationParameter == null) {
         throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_PARAM, new Object[0]));
      } else {
         // The cipher gets the parameter before Hibernate writes it; with encryption off, the
         // object is saved as given.
         if(this.getEncryptionUsed()) {
            this.getConfigurationCipher().encrypt(configurationParameter);
         }

         this.getHibernateTemplate().saveOrUpdate(configurationParameter);
      }
   }

   @Override
   public void delete(QualifiedConfigurationParameter configurationParameter) {
      if(configurationParameter == null) {
         // Deletion uses the same exception type as saving, but with the INVALID_PARAM_DELETE
         // message.
         throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_PARAM_DELETE, new Object[0]));
      } else {
         this.getHibernateTemplate().delete(configurationParameter);
      }
   }

   @Override
   public void deleteConfigurationByNodeId(long nodeId) {
      // Loads through getAllNodeConfiguration, so values pass through valueMap and its decryption,
      // then deletes each entry in its own HibernateTemplate call.
      Iterator iterator = this.getAllNodeConfiguration(Long.valueOf(nodeId)).entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         this.getHibernateTemplate().delete(entry.getValue());
         if(DBMetaDataDAOImpl.z != 0) return;
      }

   }

   @Override
   public void deleteConfigurationByNodeComponent(long nodeId, ComponentType componentType) {
      // With a null component type this loads through the strings[13] query, as loadConfiguration
      // does.
      QualifiedConfigurationParameterMap map = this.loadConfiguration(new Long(nodeId), componentType);
      Iterator iterator = map.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         this.getHibernateTemplate().delete(entry.getValue());
         if(DBMetaDataDAOImpl.z != 0) return;
      }

   }

   @Override
   public Configuration loadBootstrapConfiguration(String componentName) {
      // Reads the field directly, so a cipher must be injected even when encryptionUsed is false,
      // or this throws NullPointerException.
      return this.configurationCipher.loadBootstrapConfiguration(componentName);
   }

   @Override
   public QualifiedConfigurationParameterMap getGlobalConfiguration() {
      List result = this.getSession().createQuery(QUERY_ALL_GLOBAL_QUALIFIED_PARAMS).list();
      return this.valueMap(result);
   }

   @Override
   public QualifiedConfigurationParameterMap getDefaultConfiguration() {
      List result = this.getSession().createQuery(QUERY_ALL_DEFAULT_QUALIFIED_PARAMS).list();
      return this.valueMap(result);
   }

   @Override
   public QualifiedConfigurationParameterMap getAllConfiguration() {
      return this.loadConfiguration();
   }

   @Override
   public QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId) {
      // Null component type selects the strings[13] query in buildCriteria, bound with the node id
      // only.
      return this.loadConfiguration(nodeId,null);
   }

   @Override
   public QualifiedConfigurationParameterMap getNodeComponentConfiguration(Long nodeId, ComponentType componentType) {
      return this.loadConfiguration(nodeId, componentType);
   }

   @Override
   public QualifiedConfigurationParameterMap getAllNodeConfiguration(Long nodeId) {
      List result = this.getSession().createQuery(QUERY_ALL_QUALIFIED_PARAMS_BY_NODE).setParameter(0, nodeId).list();
      return this.valueMap(result);
   }

   @Override
   public QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId, Collection<ComponentType> cTypes) {
      // Builds a Criteria query on QualifiedConfigurationParameter under alias strings[2] and
      // filters it on property strings[4] equal to nodeId.
      Criteria criteria = this.getSession().createCriteria(QualifiedConfigurationParameter.class, strings[2]);
      criteria.add(Property.forName(strings[4]).eq(nodeId));
      if(cTypes != null && !cTypes.isEmpty()) {
         Property it = Property.forName(strings[3]);
         // Keeps rows whose strings[3] property is null as well as rows whose value is in cTypes;
         // with null or empty cTypes only the node filter applies.
         criteria.add(Restrictions.disjunction().add(it.isNull()).add(it.in(cTypes)));
      }

      List result = criteria.list();
      return this.valueMap((List<QualifiedConfigurationParameter>) result);
   }

   @Override
   public int getConfiguredThreadCountForTypes(ComponentType[] types, long nodeId) {
      // Binds three named parameters: the fixed DE_MAXIMUM_OUTBOUND_JOBS key, the list of
      // component types and the node id.
      Query query = this.getSession().createQuery(QUERY_THREAD_CONFIG_PARAMS);
      query.setParameter(strings[0], ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
      query.setParameterList(strings[10], types);
      query.setParameter(strings[9], Long.valueOf(nodeId));
      // Results go through valueMap, so the sum is over the map's values, and rows that share a
      // key count only as the map keeps them.
      QualifiedConfigurationParameterMap result = this.valueMap(query.list());
      
      int threadCount = 0;
      for(Iterator iterator = result.values().iterator(); iterator.hasNext();) {
         QualifiedConfigurationParameter qualifiedParam = (QualifiedConfigurationParameter)iterator.next();
         // Each value must parse as an int, or NumberFormatException stops the sum; for values "4"
         // and "6" the result is 10, and with no rows it is 0.
         threadCount += Integer.parseInt(qualifiedParam.getValue());
         if(DBMetaDataDAOImpl.z != 0) break;
      }
      return threadCount;
   }

   @Override
   public List<String> getConfiguredGsmSerialPorts(long nodeId) {
      // Binds the GSM serial device key, the GSM_DEVICE_ENGINE type and the node id, using the
      // same parameter names as the other key and type queries.
      Query query = this.getSession().createQuery(QUERY_CONFIG_PARAMS);
      ConfigurationParameterKey parameterKey = ConfigurationParameterKey.GSM_SERIAL_DEVICE_XML_DESCRIPTION;

      query.setParameter(strings[0], parameterKey);
      query.setParameter(strings[1],ComponentType.GSM_DEVICE_ENGINE);
      query.setParameter(strings[9],Long.valueOf(nodeId));
      List ports = new ArrayList();

      QualifiedConfigurationParameter configParam;
      // Rows are read straight from the query, not through valueMap, so no decryption is applied,
      // and the lists of values are joined in row order.
      for(Iterator iterator = query.list().iterator(); iterator.hasNext();) {
         configParam = (QualifiedConfigurationParameter)iterator.next();
         ports.addAll(configParam.getValues());
         if(DBMetaDataDAOImpl.z != 0) break;
      }

      return ports;
   }

   @Override
   public QualifiedConfigurationParameterMap loadAllNodManagerRequestedActivities() {
      // Binds NODE_MANAGER and ACTIVITY_STATUS to the type and key parameters, then keys the rows
      // through valueMap.
      Query query = this.getSession().createQuery(QUERY_ALL_NODE_MANAGER_ACTIVITY_STATUS);
      ComponentType componentType = ComponentType.NODE_MANAGER;
      query.setParameter(strings[1], componentType);
      ConfigurationParameterKey parameterKey = ConfigurationParameterKey.ACTIVITY_STATUS;
      query.setParameter(strings[0], parameterKey);
      QualifiedConfigurationParameterMap result = this.valueMap(query.list());
      return result;
   }

   @Override
   public long getActiveSipDeviceEngineThreads() {
      long activeThreads = 0L;
      int count = 0;
      // The three active-thread methods run the same native SQL and differ only in the two strings
      // bound and in how a null value is counted.
      SQLQuery query = this.getSession().createSQLQuery(SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS);
      String componentType = strings[12];
      // Positional parameters are filled in order by the post-increment, so strings[12] goes to
      // slot 0 and strings[11] to slot 1.
      query.setString(count++, componentType);
      String configKey = strings[11];
      query.setString(count++, configKey);
      // Declares two result columns, a long and a string; only the string at index 1 is read.
      query.addScalar(strings[6], StandardBasicTypes.LONG);
      query.addScalar(strings[7], StandardBasicTypes.STRING);
      Iterator iterator = query.list().iterator();

      while(iterator.hasNext()) {
         Object[] aQuery = (Object[])iterator.next();
         String value = (String)aQuery[1];
         // A row with a null value adds one thread here; for values "3", null and "5" the total is
         // 9.
         if(value == null) {
            ++activeThreads;
            if(DBMetaDataDAOImpl.z != 0) {
               activeThreads += Long.parseLong(value);
            }
         } else {
            activeThreads += Long.parseLong(value);
         }
         if(DBMetaDataDAOImpl.z != 0) break;
      }

      return activeThreads;
   }

   @Override
   public long getActivePstnDeviceEngineThreads() {
      long activeThreads = 0L;
      int index = 0;
      SQLQuery query = this.getSession().createSQLQuery(SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS);
      // Binds strings[5] to slot 0 and strings[8] to slot 1.
      String pstnDeviceEngineType = strings[5];
      query.setString(index++, pstnDeviceEngineType);
      String componentType = strings[8];
      query.setString(index++, componentType);
      query.addScalar(strings[6], StandardBasicTypes.LONG);
      query.addScalar(strings[7], StandardBasicTypes.STRING);
      Iterator iterator = query.list().iterator();

      while(iterator.hasNext()) {
         Object[] aQuery = (Object[])iterator.next();
         String value = (String)aQuery[1];
         // Unlike the SIP count, null values are skipped, so values "3", null and "5" give 8; a
         // non-numeric value throws NumberFormatException.
         if(value != null) {
            activeThreads += Long.parseLong(value);
         }
         if(DBMetaDataDAOImpl.z != 0) break;
      }
      return activeThreads;
   }

   @Override
   public long getActiveSipDeviceEngineInboundThreads() {
      long activeThreads = 0L;
      int index = 0;
      SQLQuery query = this.getSession().createSQLQuery(SQL_QUERY_ALL_ACTIVE_CONFIG_PARAMS);
      String sipInboundDeviceEngineType = strings[14];
      // Slot 1 gets strings[11], the same second argument that getActiveSipDeviceEngineThreads
      // binds.
      query.setString(index++, sipInboundDeviceEngineType);
      String ipPbxNodeComponent = strings[11];
      query.setString(index++, ipPbxNodeComponent);
      // Uses the Hibernate.LONG and Hibernate.STRING type constants rather than
      // StandardBasicTypes, but declares the same two columns.
      query.addScalar(strings[6], Hibernate.LONG);
      query.addScalar(strings[7], Hibernate.STRING);
      Iterator iterator = query.list().iterator();

      while(iterator.hasNext()) {
         Object[] aQuery = (Object[])iterator.next();
         String value = (String)aQuery[1];
         if(value != null) {
            activeThreads += Long.parseLong(value);
         }
         if(DBMetaDataDAOImpl.z != 0) break;
      }
      return activeThreads;
   }

   @Override
   public List<QualifiedConfigurationParameter> getAllNodeConfiguration(ComponentType componentType, ConfigurationParameterKey parameterKey) {
      Query query = this.getSession().createQuery(QUERY_ALL_ACTIVE_NODES_CONFIG_PARAMS);
      query.setParameter(strings[1], componentType);
      query.setParameter(strings[0], parameterKey);
      // Returns the raw rows without valueMap, so they are neither keyed nor decrypted.
      List result = query.list();
      // A null result becomes an immutable empty list, so callers can iterate but not add to it.
      if(result == null) {
         result = Collections.emptyList();
      }
      return result;
   }

   @Override
   public QualifiedConfigurationParameter getDefaultConfiguration(ComponentType componentType, ConfigurationParameterKey configParameterKey) {
      Query query = this.getSession().createQuery(QUERY_DEFAULT_CONFIG_PARAMS);
      query.setParameter(strings[1], componentType);
      query.setParameter(strings[0], configParameterKey);
      List result = query.list();
      // Returns the first row in query order, or null when there are none; the row is not
      // decrypted.
      return result == null?null:(result.isEmpty()?null:(QualifiedConfigurationParameter)result.get(0));
   }

   /**
    * Puts each row under its getKey() value in order; an empty list gives an empty map, and a null
    * list throws NullPointerException.
    */
   private QualifiedConfigurationParameterMap valueMap(List<QualifiedConfigurationParameter> list) {
      QualifiedConfigurationParameterMap map = new QualifiedConfigurationParameterMap();
      Iterator iterator = list.iterator();
      while(iterator.hasNext()) {
         QualifiedConfigurationParameter configurationParameter = (QualifiedConfigurationParameter)iterator.next();
         map.put(configurationParameter.getKey(), configurationParameter);
         if(DBMetaDataDAOImpl.z != 0) break;
      }
      // Decryption runs once over all map values after the map is filled, not row by row.
      if(this.getEncryptionUsed()) {
         this.getConfigurationCipher().decrypt(map.values());
      }
      return map;
   }

   /**
    * Returns query text only, not a Criteria: the by-node-type query needs two positional
    * parameters, the strings[13] query needs one.
    */
   private String buildCriteria(ComponentType componentType) {
      String query = null;
      if(componentType != null) {
         query = QUERY_ALL_QUALIFIED_PARAMS_BY_NODE_TYPE;
      } else {
         query = strings[13];
      }
      return query;
   }

   public ConfigurationCipher getConfigurationCipher() {
      return this.configurationCipher;
   }

   /**
    * Has no effect on encryptionUsed; encryption stays off until setEncryptionUsed(true) is
    * called.
    */
   public void setConfigurationCipher(ConfigurationCipher configurationCipher) {
      this.configurationCipher = configurationCipher;
   }

   public boolean getEncryptionUsed() {
      return this.encryptionUsed;
   }

   /**
    * Declared by ConfigurationDAO; changing it at runtime affects later saves and reads only, not
    * values already loaded.
    */
   @Override
   public void setEncryptionUsed(boolean encryptionUsed) {
      this.encryptionUsed = encryptionUsed;
   }

   private LogProxy getLogProxy() {
      return this.logProxy;
   }
}
