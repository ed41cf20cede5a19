package com.mitebex.apex.model.dataimport;

import com.mitebex.apex.model.AlarmPointModelObject;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * POJO abstracted data model of an internal errors and information regarding errors and mapping errors to their origin within and through the import
 * pipeline.<br>
 * <p>
 * This POJO implementation represents the fields associated with tracing external data through the import pipeline.
 * 
 */
public class ImportError extends AlarmPointModelObject implements Comparable<ImportError>
{

   private static final long serialVersionUID = -3598591141087817028L;

   // Appended to truncated values; stored masked and restored at class load.
   private static final String SUFFIX = decode("");

   // Fields
   private ImportJob parent;
   private Long row;
   private String error;
   private String fieldName;
   private JobState state;
   private ErrorClassification classification;
   private Date created;

   /**
    * Initialize the ImportError.
    */
   public ImportError()
   {
      // Does nothing
   }

   /**
    * Construct the ImportError with its field defaults.
    */
   public ImportError(final ImportJob parent, final Long row, final String error, final String fieldName, final JobState state)
   {
      this.parent = parent;
      this.row = row;
      this.error = error;
      this.fieldName = fieldName;
      this.state = state;
   }

   /**
    * Reverses the XOR masking applied to the stored string.
    */
   private static String decode(final String text)
   {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 5)
         {
            case 0:
               mask = 83;
               break;
            case 1:
               mask = 15;
               break;
            case 2:
               mask = 116;
               break;
            case 3:
               mask = 57;
               break;
            default:
               mask = 84;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * @return Returns the parent.
    */
   public ImportJob getParent()
   {
      return parent;
   }

   /**
    * @param parent
    *           The parent to set.
    */
   public void setParent(final ImportJob parent)
   {
      this.parent = parent;
   }

   /**
    * @return Returns the row.
    */
   public Long getRow()
   {
      return row;

   }

   /**
    * @param row
    *           The row to set.
    */
   public void setRow(final Long row)
   {
      this.row = row;

   }

   /**
    * @return Returns the error.
    */
   public String getError()
   {
      return error;

   }

   /**
    * @param error
    *           The error to set.
    */
   public void setError(final String error)
   {
      // Values longer than 200 chars are cut to 197 chars plus the suffix.
      if (error != null && error.length() > 200)
      {
         this.error = error.substring(0, 197) + SUFFIX;
      }
      else
      {
         this.error = error;
      }
   }

   /**
    * @return Returns the fieldName.
    */
   public String getFieldName()
   {
      return fieldName;

   }

   /**
    * @param fieldName
    *           The fieldName to set.
    */
   public void setFieldName(final String fieldName)
   {
      if (fieldName != null && fieldName.length() > 100)
      {
         this.fieldName = fieldName.substring(0, 97) + SUFFIX;
      }
      else
      {
         this.fieldName = fieldName;
      }
   }

   /**
    * @return Returns the state.
    */
   public JobState getState()
   {
      return state;

   }

   /**
    * @param state
    *           The state to set.
    */
   public void setState(final JobState state)
   {
      this.state = state;
   }

   /**
    * @return Returns the classification.
    */
   public ErrorClassification getClassification()
   {
      return classification;
   }

   /**
    * @param classification
    *           The classification to set.
    */
   public void setClassification(ErrorClassification classification)
   {
      this.classification = classification;
   }

   /* (non-Javadoc)
    * @see java.lang.Comparable#compareTo(java.lang.Object) */
   @Override
   public int compareTo(final ImportError err)
   {
      int result = getParent().compareTo(err.getParent());
      if (result != 0)
      {
         return result;
      }

      // If the import job is the same.
      return getRow().compareTo(err.getRow());
   }

   /**
    * @return Returns the created.
    */
   public Date getCreated()
   {
      return created;
   }

   /**
    * @param created
    *           The created to set.
    */
   public void setCreated(final Date created)
   {
      this.created = created;
   }

   /* (non-Javadoc)
    * @see java.lang.Object#toString() */
   @Override
   public String toString()
   {
      return ToStringBuilder.reflectionToString(this);
   }
}
