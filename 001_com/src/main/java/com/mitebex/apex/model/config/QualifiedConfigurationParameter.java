package com.mitebex.apex.model.config;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a single Multi-Valued (a.k.a. Qualified) Configuration Parameter.
 */
public class QualifiedConfigurationParameter extends
		AlarmPointAuditableModelObject {

	/** serialVersionUID */
	private static final long serialVersionUID = -7520392241604227651L;

	/** Key -- (a.k.a. Name). */
	private QualifiedConfigurationParameterKey key;

	/** Values . */
	private List<String> values = new ArrayList<String>();

	/** Default Constructor. */
	public QualifiedConfigurationParameter() {
		super();
	}

	/**
	 * Constructor with Key.
	 *
	 * @param key
	 *            Required Key field.
	 */
	public QualifiedConfigurationParameter(QualifiedConfigurationParameterKey key) {
		this.key = key;
	}

	/**
	 * Constructor with Key and Value.
	 *
	 * @param key
	 *            Required Key field.
	 * @param value
	 *            Value field.
	 */
	public QualifiedConfigurationParameter(QualifiedConfigurationParameterKey key, String value) {
		this.key = key;
		this.values.add(value);
	}

	/**
	 * Constructor with Unqualified Key and Value
	 * 
	 * @param key
	 *            Required Key field.
	 * @param nodeId
	 *            Node id qualifying the key.
	 * @param componentType
	 *            Component type qualifying the key.
	 * @param value
	 *            Value field.
	 */
	public QualifiedConfigurationParameter(ConfigurationParameterKey key,
			Long nodeId, ComponentType componentType, String value) {
		QualifiedConfigurationParameterKey k = new QualifiedConfigurationParameterKey();
		k.setParameterKey(key);
		k.setNodeId(nodeId);
		k.setComponentType(componentType);
		this.key = k;
		this.values.add(value);
	}

	/**
	 * Return this parameter with its unqualified key (i.e. enum value)
	 *
	 * @return ConfigurationParameter with the unqualified key and the values
	 */
	public ConfigurationParameter getUnqualifiedParameter() {
		return new ConfigurationParameter(this.getKey().getParameterKey(),
				this.getValues());
	}

	/** Default Value if none is found. */
	private static final String DEFAULT_VALUE;

	static {
		DEFAULT_VALUE = decode("");
	}

	/** Reverses the XOR masking of the obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 107;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 126;
					break;
				default:
					mask = 43;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/** @return key. */
	public QualifiedConfigurationParameterKey getKey() {
		return this.key;
	}

	/**
	 * Return list of values in the order they were added.
	 *
	 * @return values
	 */
	public List<String> getValues() {
		return this.values;
	}

	/**
	 * Returns a single value: first value in values.
	 *
	 * @return try first value, else the default value
	 */
	public String getValue() {
		String value = DEFAULT_VALUE;
		if (this.getValues() != null && !this.getValues().isEmpty()) {
			value = this.getValues().get(0);
		}

		return value;
	}

	/** @param key
	 *            the key */
	public void setKey(QualifiedConfigurationParameterKey key) {
		this.key = key;
	}

	/** @param values
	 *            the values */
	public void setValues(List<String> values) {
		this.values = values;
	}

	/**
	 * Allow setting a value for Marshalling
	 *
	 * @param value
	 *            Set the first and only value
	 */
	public void setValue(String value) {
		this.values = new ArrayList<String>();
		this.values.add(value);
	}

	@Override
	public List<Object> registerMyEquates() {
		return createEquatesList(new Object[] {getId(),
				getKey(), getValues() });
	}
}
