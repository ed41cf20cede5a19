/*
 * Validates a scenario on the server by running the shared scenario validator's name and
 * description checks and adding a name-uniqueness check that needs the scenario service. The
 * service and validator are set once in the constructors and used by each later call, and the
 * results for name and description are gathered into one ValidationResults.
 */
package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.panel.validation.RebScenarioValidator;
import com.quabelor.reb.client.scenario.RebScenario;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

/**
 * Server side validator for Reb Scenario.
 */
public class RebScenarioServerSideValidator implements Serializable
{

	protected RebScenarioValidator validator = null;

	protected RebScenarioService service = null;

	private static final String[] strings = {
			decode(""),
			decode("")
	};

	/**
	 * Decode a string that is stored in obfuscated form.
	 *
	 * @param value  the stored string
	 * @return the decoded string
	 */
	private static String decode(final String value)
	{
		final char[] chars = value.toCharArray();
		int index = 0;
		do
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 33;
					break;
				case 1:
					key = 61;
					break;
				case 2:
					key = 40;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 61;
					break;
			}
			// Each character is XORed with one of five keys picked by its position modulo 5, so
			// index 7 uses the key for case 2.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}

	public RebScenarioServerSideValidator(RebScenarioService rebScenarioService)
	{
		this(rebScenarioService, new RebScenarioValidator());
	}

	/**
	 * Lets a subclass or caller supply its own validator; the public constructor passes a new
	 * default one.
	 */
	protected RebScenarioServerSideValidator(RebScenarioService rebScenarioService, RebScenarioValidator rebScenarioValidator)
	{
		validator = rebScenarioValidator;
		service = rebScenarioService;
	}

	public ValidationResults validateScenario(RebScenario scenario)
	{
		ValidationResults validationResults = new ValidationResults();
		validationResults.addResult(validateName(scenario));
		validationResults.addResult(validateDescription(scenario));
		return validationResults;
	}

	private ValidationResult validateName(RebScenario scenario)
	{
		// Basic name validation, then the checks that need the service
		ValidationResult validationResult = validator.validateName(scenario);

		// Check that the name is unique and not a reserved scenario name
		if (!ValidationHelper.isEmpty(scenario.getName()))
		{
			// Only runs for a non-empty name, so an empty name gets only the basic validator's
			// result and no service call.
			if (!service.isScenarioNameUnique(scenario))
			{
				validationResult.addErrorMessage(strings[1]);
			}

			// Gets the same result object, so any message it records joins the errors gathered
			// above.
			validator.isUsingReservedName(scenario, strings[0], validationResult);
		}

		return validationResult;
	}

	private ValidationResult validateDescription(RebScenario scenario)
	{
		return validator.validateDescription(scenario);
	}
}
