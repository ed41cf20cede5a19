package com.quabelor.reb.client.properties.validation;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.client.properties.Translation;
import com.quabelor.reb.client.properties.value.SimpleTextPropertyValue;
import com.quabelor.reb.client.properties.value.TextPropertyValue;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validator class for text properties
 */
public class TextPropertyValidator extends PropertyValidator
{
    private static final long serialVersionUID = 4212839569641571202L;
    private static final String[] MESSAGES = new String[]
    {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes an obfuscated message string.
     *
     * @param encoded - encoded string
     * @return decoded string
     */
    private static String decode(final String encoded)
    {
        char[] chars = encoded.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Checks if validations rules for text MIN_SIZE are correct
     *
     * @param property - text property
     * @return built validation result
     */
    public static ValidationResult validateMinimumSize(final TextProperty property)
    {
        ValidationResult result = new ValidationResult(MESSAGES[1]);
        long minLength = property.getMinLength();

        if (minLength < 0)
        {
            result.addErrorMessage(MESSAGES[11]);
            if (!z)
            {
                return result;
            }
        }
        if (minLength > 2000)
        {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(2000));
            result.addErrorMessage(MESSAGES[13], params);
            if (!z)
            {
                return result;
            }
        }


        long maxLength = property.getMaxLength();

        if (maxLength > 0 && minLength > maxLength)
        {
            result.addErrorMessage(MESSAGES[12]);
        }

        return result;
    }

    /**
     * Checks that the minimum length has not been increased
     *
     * @param newProperty - changed property
     * @param oldProperty - property before changes
     * @return built validation result
     */
    public static ValidationResult validateInUseMinimumSize(final TextProperty newProperty, final TextProperty oldProperty)
    {
        ValidationResult result = new ValidationResult(MESSAGES[1]);
        if (newProperty.getMinLength() > oldProperty.getMinLength())
        {
            result.addErrorMessage(MESSAGES[0]);
        }

        return result;
    }

    /**
     * Checks if validations rules for text MAX_SIZE are correct
     *
     * @param property - text property
     * @return result of validation
     */
    public static ValidationResult validateMaximumSize(final TextProperty property)
    {
        ValidationResult result = new ValidationResult(MESSAGES[14]);
        long maxLength = property.getMaxLength();

        if (maxLength < 0)
        {
            result.addErrorMessage(MESSAGES[11]);
            if (!z)
            {
                return result;
            }
        }
        if (maxLength > 2000)
        {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(2000));
            result.addErrorMessage(MESSAGES[13], params);
            if (!z)
            {
                return result;
            }
        }

        long minLength = property.getMinLength();

        if (minLength > 0 && maxLength < minLength)
        {
            result.addErrorMessage(MESSAGES[15]);
        }

        return result;
    }

    /**
     * Checks if validation rules for text Default Value are correct
     *
     * @param property - text property
     * @return result of validation
     */
    public static ValidationResult validateDefaultValue(final TextProperty property)
    {
        ValidationResult result = new ValidationResult(MESSAGES[2]);
        String value = property.getDefaultValue();

        if (!ValidationHelper.isEmpty(value))
        {
            validateLength(result, value, property);
        }

        return result;
    }

    /**
     * Checks if validation rules for text Validation Pattern are correct
     *
     * @param property - text property
     * @return result of validation
     */
    public static ValidationResult validatePattern(final TextProperty property)
    {
        ValidationResult result = new ValidationResult(MESSAGES[10]);
        String value = property.getValidationRegularExpression();

        if (!ValidationHelper.isEmpty(value) && value.length()
                > 4000)
        {
            List<String> params = new ArrayList<String>();
            params.add(String.valueOf(4000));

            result.addErrorMessage(MESSAGES[9], params);
        }

        return result;
    }

    /**
     * Checks if validation rules for text value are correct
     *
     * @param value - text property value
     * @return result of validation
     */
    public static ValidationResult validateValue(final TextPropertyValue value)
    {
        ValidationResult result = new ValidationResult(value.getProperty().getName());
        boolean hasValue = false;

        for (Translation translation : value.getValue())
        {
            if (!ValidationHelper.isEmpty(translation.getValue()))
            {
                hasValue = true;
                validateLength(result, translation.getValue(), value.getProperty());
                if (result.isError())
                {
                    break;
                }
            }

            if (z)
            {
                AlarmPointObject.z = !AlarmPointObject.z;
                break;
            }
        }

        if (value.isRequired() && !hasValue)
        {
            result.addErrorMessage(MESSAGES[3]);
        }

        return result;
    }

    /**
     * Checks if simple value has run validation rules
     *
     * @param simpleValue - simple value that holds text value
     * @return result of validation
     */
    public static ValidationResult validateValue(final SimpleTextPropertyValue simpleValue)
    {
        ValidationResult result = new ValidationResult(simpleValue.getProperty().getName());
        boolean hasValue = false;

        if (!ValidationHelper.isEmpty(simpleValue.getValue()))
        {
            hasValue = true;
            validateLength(result, simpleValue.getValue(), simpleValue.getProperty());
            if (result.isError())
            {
                return result;
            }
        }

        if (simpleValue.isRequired() && !hasValue)
        {
            result.addErrorMessage(MESSAGES[3]);
        }

        return result;
    }

    /**
     * Checks validation rules MAX_SIZE and MIN_SIZE for property value
     *
     * @param result   - validation result
     * @param value    - value to validate
     * @param property - text property
     * @return result of validation
     */
    public static ValidationResult validateLength(final ValidationResult result, final String value,
                                                   final TextProperty property)
    {
        ValidationResult tmpResult = result;

        if (!ValidationHelper.isEmpty(value))
        {
            int len = value.trim().length();
            long minLength = property.getMinLength();
            long maxLength = property.getMaxLength();

            if (len < minLength)
            {
                tmpResult.addErrorMessage(MESSAGES[5]);
                if (!PropertyValidator.z)
                {
                	return tmpResult;
                }
            }

            if (len > maxLength)
            {
                tmpResult.addErrorMessage(MESSAGES[4]);
            }
        }

        return tmpResult;
    }

    /**
     * Checks if translations are spoken in the recording
     *
     * @param simpleValue             - simple value that holds text value
     * @param recordedTranslations    - set of recorded languages
     * @param translationsLanguageSet - set of translation language codes
     * @return result of validation
     */
    public static ValidationResult validateRecordedTranslations(final TextPropertyValue simpleValue,
                                                                final Set<String> recordedTranslations,
                                                                final Set<String> translationsLanguageSet)
    {
        ValidationResult result = new ValidationResult(simpleValue.getProperty().getName());

        if (null != translationsLanguageSet && hasMissingRecordedTranslations(simpleValue,
                recordedTranslations, translationsLanguageSet))
        {
            result.addWarningMessage(MESSAGES[7]);
        }

        return result;
    }

    /**
     * Checks if all required translations are defined
     *
     * @param simpleValue             - simple value that holds text value
     * @param translationsLanguageSet - set of translation language codes
     * @return result of validation
     */
    public static ValidationResult validateTranslations(final TextPropertyValue simpleValue,
                                                        final Set<String> translationsLanguageSet)
    {
        ValidationResult result = new ValidationResult(simpleValue.getProperty().getName());

        if (((null != translationsLanguageSet && translationsLanguageSet.size() > 1 && simpleValue.getRecording() != null) || hasAtLeastOneTranslation(simpleValue)) && hasMissingTranslations(simpleValue, translationsLanguageSet))
        {
            result.addWarningMessage(MESSAGES[8]);
        }

        return result;
    }

    /**
     * Checks if packaged translations are not spoken in the recording
     *
     * @param simpleValue             - simple value that holds text value
     * @param recordedTranslations    - set of recorded languages
     * @param translationsLanguageSet - set of translation language codes
     * @return true if translations are missing
     */
    public static boolean hasMissingRecordedTranslations(final TextPropertyValue simpleValue,
                                                         final Set<String> recordedTranslations,
                                                         final Set<String> translationsLanguageSet)
    {
        if (null == translationsLanguageSet)
        {
            return false;
        }
        Set<String> temporarySet = new HashSet<String>(translationsLanguageSet);

        if (null != simpleValue.getRecording() && null != recordedTranslations)
        {
            for (String code : recordedTranslations)
            {
                temporarySet.remove(code);
            	
            	if (z)
            	{
                	break;            		
            	}
            }

            return !temporarySet.isEmpty();
        }
        return hasAtLeastOneTranslation(simpleValue);
    }

    /**
     * Checks if packaged translations are defined
     *
     * @param simpleValue             - simple value that holds text value
     * @param translationsLanguageSet - set of translation language codes
     * @return true if translations are missing
     */
    public static boolean hasMissingTranslations(final TextPropertyValue simpleValue,
                                                 final Set<String> translationsLanguageSet)
    {
        if (null == translationsLanguageSet)
        {
            return false;
        }
        Set<String> temporarySet = new HashSet<String>(translationsLanguageSet);

        for (Translation translation : simpleValue.getValue())
        {
            if (!ValidationHelper.isEmpty(translation.getValue()))
            {
                temporarySet.remove(translation.getLanguage());
            }
            
            if (z)
            {
            	break;
            }
        }

        return (temporarySet.size() != translationsLanguageSet.size() || simpleValue.getRecording() != null) && !temporarySet.isEmpty();
    }

    public static ValidationResult validateIsRecordingLaunched(final TextPropertyValue simpleValue)
    {
        ValidationResult result = new ValidationResult(simpleValue.getProperty().getName());

        if (simpleValue.isRecordingLaunched())
        {
            result.addWarningMessage(MESSAGES[6]);
        }

        return result;
    }

    /**
     * Checks if value contains at least one translation
     *
     * @param simpleValue - simple value that holds text value
     * @return true if contains
     */
    private static boolean hasAtLeastOneTranslation(final TextPropertyValue simpleValue)
    {
        for (Translation translation : simpleValue.getValue())
        {
            if (!ValidationHelper.isEmpty(translation.getValue()))
            {
                return true;
            }
            
            if (z)
            {
            	break;
            }
        }
        return false;
    }
}
