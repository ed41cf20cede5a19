/*
 * Checks that EnhancedMessagePredicateImpl copies its name, ranking and values from a
 * ScenarioPredicate, lets values be removed or replaced, and takes another predicate's values and
 * ranking through sync. Both predicates share one proxy EnhancedMessage whose compareTo always
 * answers 0.
 */
package com.mitebex.apex.model.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class EnhancedMessagePredicateImplTest {

    /**
     * The fake message answers getName, compareTo, equals and hashCode and returns null for
     * everything else; a constant hash of 1 with reference equality keeps it usable in hash
     * collections.
     */
    private static EnhancedMessage message() {
        return (EnhancedMessage) Proxy.newProxyInstance(EnhancedMessagePredicateImplTest.class.getClassLoader(),
                new Class<?>[] {EnhancedMessage.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if ("compareTo".equals(name)) {
                            return 0;
                        }
                        if ("equals".equals(name)) {
                            return proxy == args[0];
                        }
                        if ("hashCode".equals(name)) {
                            return 1;
                        }
                        return "getName".equals(name) ? "Outage" : null;
                    }
                });
    }

    /**
     * Holds one selected list value and one selected text value; the test expects both in a single
     * value set and the text value to make isTextPredicate true.
     */
    private static ScenarioPredicate scenarioPredicate() {
        ScenarioPredicate predicate = new ScenarioPredicate();
        predicate.setName("Region");
        predicate.setRankingNumber(2);
        predicate.setImportant(true);
        ScenarioPredicateListValue east = new ScenarioPredicateListValue();
        east.setValue("East");
        ScenarioPredicateTextValue note = new ScenarioPredicateTextValue();
        note.setTextValue("Rack 4");
        predicate.getSelectedListValues().add(east);
        predicate.getSelectedTextValues().add(note);
        return predicate;
    }

    @Test
    public void takesTheScenarioValuesAndReplacesThem() {
        EnhancedMessage message = message();
        EnhancedMessagePredicateImpl predicate = new EnhancedMessagePredicateImpl(message, scenarioPredicate());
        assertEquals("Region", predicate.getName());
        assertEquals(2, predicate.getRankingNumber());
        // The list value East and the text value Rack 4 merge into one set of strings.
        assertEquals(new HashSet<String>(Arrays.asList("East", "Rack 4")), predicate.getValues());

        predicate.removeValue("Rack 4");
        assertEquals(new HashSet<String>(Arrays.asList("East")), predicate.getValues());
        // setValues replaces the whole set rather than adding to it, so East is gone afterwards.
        predicate.setValues(Arrays.asList("West", "North"));
        assertEquals(new HashSet<String>(Arrays.asList("West", "North")), predicate.getValues());

        EnhancedMessagePredicateImpl other = new EnhancedMessagePredicateImpl(message, scenarioPredicate());
        other.setValues(Arrays.asList("South"));
        other.setRankingNumber(5);
        // After sync this predicate holds only South and ranking 5, copied from the other, so its
        // values are replaced, not merged.
        predicate.sync(other);
        assertEquals(new HashSet<String>(Arrays.asList("South")), predicate.getValues());
        assertEquals(5, predicate.getRankingNumber());
        // Both predicates share the same fake message and the same name.
        assertEquals(0, predicate.compareTo(other));
        assertTrue(predicate.isTextPredicate());
    }
}
