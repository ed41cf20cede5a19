package com.mitebex.apex.model.location;

import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.CredentialType;
import com.mitebex.apex.model.HistoricalCredential;
import com.mitebex.apex.model.HistoricalCredentialImpl;
import com.mitebex.apex.model.NativeCredential;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebCredential;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Calendar;
import java.util.Collection;
import java.util.Set;
import java.util.regex.Pattern;

public class OrgPasswordPolicyImpl extends AlarmPointAuditableModelObject implements OrgPasswordPolicy
  {
   private static final long         serialVersionUID               = -3750715861292486375L;


   private long                      minimumSize;
   private long                      historySize;
   private long                      expiryPeriod;
   private OrgPasswordComplexity     passwordComplexity;
   private int                       minimumPasswordAge;
   private int                       lockoutThreshold;
   private int                       lockoutDuration;
   private int                       lockoutReset;
   private boolean                   displayLastLogin;
   private boolean                   emailPasswordReset;

   private String                    USERNAME_SPLIT_REGEX           = POLICY_STRINGS[10];
   private static final String[]     POLICY_STRINGS;
   private static Pattern            alphaPattern                   = null;
   static
     {
       // decode the obfuscated policy strings
       String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
       String[] decoded = new String[11];

       for (int state = 0; state < encoded.length; state++)
         {
           char[] ca = encoded[state].toCharArray();
           for (int idx = 0; idx < ca.length; idx++)
             {
               int ck;
               switch (idx % 5)
                 {
                   case 0:
                     ck = 32;
                     break;
                   case 1:
                     ck = 70;
                     break;
                   case 2:
                     ck = 121;
                     break;
                   case 3:
                     ck = 33;
                     break;
                   default:
                     ck = 58;
                     break;
                 }
               ca[idx] = (char)(ca[idx] ^ ck);
             }
           decoded[state] = new String(ca).intern();
         }

       POLICY_STRINGS = decoded;
       alphaPattern = null;
     }


   public OrgPasswordPolicyImpl()
     {
       super();

       // create a pattern and store the regex for testing nonalpha (so it's compiled once)
       if (alphaPattern == null)
         {
           alphaPattern = Pattern.compile(POLICY_STRINGS[9]);
         }

       minimumSize = 4;
       historySize = 3;
       expiryPeriod = 0;  // no expiry period
       passwordComplexity = DEFAULT_PASSWORD_COMPLEXITY;
       minimumPasswordAge = 0;
       lockoutThreshold = 0;
       lockoutDuration = 30;
       lockoutReset = 30;
       displayLastLogin = true;
       emailPasswordReset = false;
     }

   /**
    * @return the expiryPeriod
    */
   public long getExpiryPeriod()
     {
       return expiryPeriod;
     }

   /**
    * @param expiryPeriod the expiryPeriod to set
    */
   public void setExpiryPeriod(long expiryPeriod)
     {
       this.expiryPeriod = expiryPeriod;
     }

   /**
    * @return the historySize
    */
   public long getHistorySize()
     {
       return historySize;
     }

   /**
    * @param historySize the historySize to set
    */
   public void setHistorySize(long historySize)
     {
       checkRange(POLICY_STRINGS[1], historySize, new Long(0), null);
       this.historySize = historySize;
     }

   /**
    * @return the minimumSize
    */
   public long getMinimumSize()
     {
       return minimumSize;
     }

   /**
    * @param minimumSize the minimumSize to set
    */
   public void setMinimumSize(long minimumSize)
     {
       checkRange(POLICY_STRINGS[0], minimumSize, new Long(1), new Long(30));
       this.minimumSize = minimumSize;
     }

   /* (non-Javadoc)
    * @see com.mitebex.apex.model.location.OrgPasswordPolicy#compareTo(java.lang.Object)
    */
   public int compareTo(Object obj)
     {
       return 0;
     }

   /**
    * @param password
    * @return true if the password passes the size test
    */
   public boolean passesSizeTest(String password)
     {
       return (password.length() >= getMinimumSize());
     }

   /**
    * @param person
    * @param password
    * @return a String indicating a failure (see passed string pattern as a complexity
    *         violation, or null if no complexity violation exists
    */
   public String passesComplexityTest(Person person, String password)
     {
       // check if password is non alphanumeric
       if (getPasswordComplexity() == OrgPasswordComplexity.NON_ALPHA)
         {
           if (alphaPattern.matcher(password).matches())
             {
               return POLICY_STRINGS[5];
             }
         }

       // check if password is strong: it must match at least 3 of the 4 character type patterns
       // and must not contain a string of 3 characters that corresponds to a part of the user's login name
       if (getPasswordComplexity() == OrgPasswordComplexity.STRONG)
         {
           String lowerPassword = password.toLowerCase();

           // split the login name into parts and check each 3 character chunk of them
           String[] userNames = person.getWebLogin().split(USERNAME_SPLIT_REGEX);

           for (String name : userNames)
             {
               for (int k = 0; k <= name.length() - 3; k++)
                 {
                   if (lowerPassword.contains(name.substring(k, k + 3).toLowerCase()))
                     {
                       return POLICY_STRINGS[4];
                     }
                 }
             }

           int matchCount = 0;

           if (password.matches(POLICY_STRINGS[3]))
             {
               matchCount++;
             }

           if (password.matches(POLICY_STRINGS[6]))
             {
               matchCount++;
             }

           if (password.matches(POLICY_STRINGS[2]))
             {
               matchCount++;
             }

           if (password.matches(POLICY_STRINGS[8]))
             {
               matchCount++;
             }

           if (matchCount < 3)
             {
               return POLICY_STRINGS[7];
             }
         }

       return null;
     }

   /**
    * @param person
    * @return true, if the user is allowed to change their password, false otherwise
    */
   public boolean passesMinAgeTest(Person person)
     {
       if (getMinimumPasswordAge() == 0)
         {
           return true; // no min time
         }

       WebCredential cred = person.getWebCredential();

       if (cred.getLastChangeTime() == null)
         {
           return true;
         }

       Calendar minCal = Calendar.getInstance();
       minCal.setTime(cred.getLastChangeTime());
       minCal.add(Calendar.DAY_OF_YEAR, getMinimumPasswordAge());

       Calendar now = Calendar.getInstance();
       return now.after(minCal);
     }

   /**
    * @param person
    * @param password
    * @return true if the password has not been used before, false otherwise
    */
   public boolean passesHistoryTest(Person person, String password)
     {
       if (person.getWebCredentialType() != CredentialType.NATIVE)
         {
           return true; // no history
         }

       if (getHistorySize() == 0)
         {
           return true;
         }

       // check the history
       String pwordEncrypt = StringUtility.encrypt(password, person.getWebCredential().getSaltBytes());

       Collection<HistoricalCredential> histories = ((NativeCredential)(person.getWebCredential())).getHistoricalCredentials();

       if (histories == null)
         {
           return true;
         }

       for (HistoricalCredential hist : histories)
         {
           // just compare hashed bytes
           if (hist.getCredential().equals(pwordEncrypt))
             {
               return false;
             }
         }

       return true;
     }


   /**
    * This method is intended to be used when verifying that the old password presented by the
    * user is, in fact, their current password.
    * @param person
    * @param password
    * @return true if the password matches the old password, or false otherwise
    */
   public boolean oldPasswordMatchesExistingOne(Person person, String password)
     {
       return person.getWebPassword().equals(StringUtility.encrypt(password, person.getWebCredential().getSaltBytes()));
     }

   /**
    * @param person
    * @param password
    */
   public void addPasswordToHistory(Person person, String password)
     {
       // only native credentials keep a password history
       if (person.getWebCredentialType() != CredentialType.NATIVE)
         {
           return;
         }

       long historySize = getHistorySize();
       NativeCredential credential = (NativeCredential)person.getWebCredential();
       HistoricalCredential hist = new HistoricalCredentialImpl(credential);

       Set<HistoricalCredential> histories = credential.getHistoricalCredentials();

       if (historySize > 0)
         {
           histories.add(hist);
         }

       while (histories.size() > historySize)
         {
           HistoricalCredential oldest = null;
           for (HistoricalCredential history : histories)
             {
               if (oldest == null || history.getTimeStamp().before(oldest.getTimeStamp()))
                 {
                   oldest = history;
                 }
             }
           histories.remove(oldest);
         }
     }


   /**
    * @return the passwordComplexity
    */
   public OrgPasswordComplexity getPasswordComplexity()
     {
       return passwordComplexity;
     }


   /**
    * @param passwordComplexity the passwordComplexity to set
    */
   public void setPasswordComplexity(OrgPasswordComplexity passwordComplexity)
     {
       this.passwordComplexity = passwordComplexity;
     }


   public String getPasswordComplexityString()
     {
       return getPasswordComplexity().toString();
     }

   public void setPasswordComplexityString(String complexity)
     {
       setPasswordComplexity(OrgPasswordComplexity.valueOf(complexity));
     }

   public String getPasswordComplexityLabel()
     {
       return getPasswordComplexity().getLabel();
     }


   /**
    * @return the minimumPasswordAge
    */
   public int getMinimumPasswordAge()
     {
       return minimumPasswordAge;
     }


   /**
    * @param minimumPasswordAge the minimumPasswordAge to set
    */
   public void setMinimumPasswordAge(int minimumPasswordAge)
     {
       this.minimumPasswordAge = minimumPasswordAge;
     }


   /**
    * @return the lockoutThreshold
    */
   public int getLockoutThreshold()
     {
       return lockoutThreshold;
     }


   /**
    * @param lockoutThreshold the lockoutThreshold to set
    */
   public void setLockoutThreshold(int lockoutThreshold)
     {
       this.lockoutThreshold = lockoutThreshold;
     }


   /**
    * @return the lockoutDuration
    */
   public int getLockoutDuration()
     {
       return lockoutDuration;
     }


   /**
    * @param lockoutDuration the lockoutDuration to set
    */
   public void setLockoutDuration(int lockoutDuration)
     {
       this.lockoutDuration = lockoutDuration;
     }


   /**
    * @return the lockoutReset
    */
   public int getLockoutReset()
     {
       return lockoutReset;
     }


   /**
    * @param lockoutReset the lockoutReset to set
    */
   public void setLockoutReset(int lockoutReset)
     {
       this.lockoutReset = lockoutReset;
     }


   /**
    * @return the displayLastLogin
    */
   public boolean isDisplayLastLogin()
     {
       return displayLastLogin;
     }


   /**
    * @param displayLastLogin the displayLastLogin to set
    */
   public void setDisplayLastLogin(boolean displayLastLogin)
     {
       this.displayLastLogin = displayLastLogin;
     }


   /**
    * @return the emailPasswordReset
    */
   public boolean isEmailPasswordReset()
     {
       return emailPasswordReset;
     }


   /**
    * @param emailPasswordReset the emailPasswordReset to set
    */
   public void setEmailPasswordReset(boolean emailPasswordReset)
     {
       this.emailPasswordReset = emailPasswordReset;
     }

  }
