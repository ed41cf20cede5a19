/*
 * Holds an engine name and a form name taken from the first two slots of a query result row, and
 * renders them as two labelled lines.
 */
package com.quabelor.reb.services.deploy.statusupdate;

public class ApplicationStatusUpdateEngineFormData{

    // Labels used by toString()
    private static final String[] labels = {"", "", ""};
    private static final int NUM_OF_QUERY_FIELDS = 2;

    private String engineName;
    private String formName;

    //Constructors
    public ApplicationStatusUpdateEngineFormData() {
        engineName = "";
        formName = "";
    }

    /**
     * Reads slot 0 as the engine name and slot 1 as the form name. A null array, one with fewer
     * than two slots, or a slot that is not a String leaves that field null, unlike the
     * no-argument constructor, which sets both to empty strings.
     */
    public ApplicationStatusUpdateEngineFormData(Object[] customFormValues){
        if(customFormValues != null && customFormValues.length >= NUM_OF_QUERY_FIELDS){
            Object engineNameObj = customFormValues[0];
            Object formNameObj = customFormValues[1];
            if(engineNameObj instanceof String){
                this.engineName = (String)engineNameObj;
            }
            if(formNameObj instanceof String){
                this.formName = (String)formNameObj;
            }
        }
    }

    public String toString(){
        StringBuilder sb = new StringBuilder(labels[2]);
        sb.append(labels[1]).append(engineName).append("\n");
        sb.append(labels[0]).append(formName).append("\n");
        return sb.toString();
    }

    public String getEngineName() {
        return engineName;
    }

    public String getFormName() {
        return formName;
    }
}
