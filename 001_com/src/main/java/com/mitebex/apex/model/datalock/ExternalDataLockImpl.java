package com.mitebex.apex.model.datalock;

import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

/**
 * External lock data object.<br>
 * <p>
 * Represents object that holds structure for the names, override permissions, and limitations of locks for external table data locking.
 */
public class ExternalDataLockImpl extends AlarmPointAuditableModelObject implements ExternalDataLock
{

   private static final long serialVersionUID = -556533055858342325L;

   // Placed between organization and name in toString; stored masked and restored at class load.
   private static final String DELIMITER = decode("");

   // Fields
   private Organization organization;
   private String name;
   private String limitation;
   private long overridePermission;

   /**
    * Initialize the ExternalDataLockImpl.
    */
   public ExternalDataLockImpl()
   {
   }

   /**
    * Construct the ExternalDataLockImpl with its required field defaults.
    */
   public ExternalDataLockImpl(final Organization org, final String name, final String limit, final long overridePermission)
   {
      this.organization = org;
      this.name = name;
      this.limitation = limit;
      this.overridePermission = overridePermission;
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
               mask = 37;
               break;
            case 1:
               mask = 79;
               break;
            case 2:
               mask = 109;
               break;
            case 3:
               mask = 10;
               break;
            default:
               mask = 105;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   /**
    * @return string representation of ExternalDataLock.
    */
   @Override
   public String toString()
   {
      StringBuilder buff = new StringBuilder();

      buff.append("(").append(this.organization.getName());

      buff.append(DELIMITER).append(getName());

      buff.append("-").append(getLimitation());

      buff.append("-").append(getOverridePermission());

      return buff.toString();
   }

   /**
    * This contract method will be used to identify instances of the <code>ExternalDataLock</code>.
    * 
    */
   @SuppressWarnings("unchecked")
   public List<Object> registerMyEquates()
   {
      return createEquatesList(new Object[] { getName(), getOrganization() });
   }

   @Override
   public Organization getOrganization()
   {
      return organization;
   }

   @Override
   public String getName()
   {
      return name;
   }

   @Override
   public String getLimitation()
   {
      return limitation;
   }

   @Override
   public long getOverridePermission()
   {
      return overridePermission;
   }

}
