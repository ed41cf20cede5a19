package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.licensing.LicensedComponent;
import com.mitebex.apex.model.EpicJob;
import com.mitebex.apex.services.messaging.EpicDatasyncErrorMessage;
import com.mitebex.apex.services.view.EpicJobService;
import com.mitebex.apex.services.view.LicenseService;
import com.mitebex.foundation.component.communication.MessageBus;
import com.mitebex.foundation.utility.StreamGobbler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.StatefulJob;

public class ProcessEpicDatasyncJob extends AlarmPointObject implements StatefulJob {
   private static final Logger LOGGER = Logger.getLogger(ProcessEpicDatasyncJob.class);

   private static final String EPIC_SERVER_CLASS = decode(toChars(""));
   private static final String PATH_SEPARATOR = System.getProperty(decode(toChars("")));
   private static final String JAVA_OPTS_PROPERTY = decode(toChars(""));
   private static final long MIN_IN_MS = 60000L;
   private static final int SLEEP_TIME_IN_MS = 5000;
   private static final String HMA_DATE_FORMAT = decode(toChars(""));
   public static final int MAX_MESSAGE_SIZE = 2000;

   private LicenseService licenseService;
   private EpicJobService epicJobService;
   private MessageBus messageBus;
   private String epicInstallDirectory;
   private String commonDirectory;
   private String assetsDirectory;
   private int timeoutInMins;
   private Boolean isEpicInstalled;

   @Override
   public void execute(JobExecutionContext context) {
      // If we're on the first iteration... make sure the Epic directory exists.
      File epicDir = new File(this.epicInstallDirectory);
      if (isEpicInstalled == null) {
         // See if the directory exists
         isEpicInstalled = epicDir.isDirectory();

         if (!isEpicInstalled) {
            logError(LogMessages.PROCESS_EPIC_DATASYNC_ERROR);
            messageBus.post(new EpicDatasyncErrorMessage(STRINGS[3] + epicInstallDirectory));
            return;
         }
      }

      if (!isEpicInstalled) {
         logInfo(LogMessages.PROCESS_EPIC_DATASYNC_DISABLED);
         return;
      }

      // Only run if licensed for EPIC.
      if (!licenseService.getAllLicensedComponents().contains(LicensedComponent.HAS_EPIC)) {
         logTrace(LogMessages.PROCESS_EPIC_DATASYNC_UNLICENSED);
         return;
      }

      logInfo(LogMessages.PROCESS_EPIC_DATASYNC_START, new Date());
      long lastTime = System.currentTimeMillis();

      // Set the running EPIC status
      JobMXHolder.instance.setRunningEpic(true);

      String epicInstallDir = epicDir.getAbsolutePath();
      String javaHome = System.getProperty(STRINGS[21]);
      String classPath = epicInstallDirectory + PATH_SEPARATOR
            + epicInstallDirectory + File.separator + STRINGS[9] + PATH_SEPARATOR
            + epicInstallDirectory + File.separator + STRINGS[14] + PATH_SEPARATOR
            + epicInstallDirectory + File.separator + STRINGS[14] + File.separator + STRINGS[15] + PATH_SEPARATOR
            + commonDirectory + PATH_SEPARATOR
            + assetsDirectory + PATH_SEPARATOR
            + epicInstallDirectory + File.separator + STRINGS[7] + File.separator + "";

      // Now get any java opts params from any config file that may be in the classpath.
      InputStream inputStream = getClass().getClassLoader().getResourceAsStream(STRINGS[10]);
      Properties properties = new Properties();
      try {
         if (inputStream != null) {
            properties.load(inputStream);
         }
      } catch (IOException e) {
         LOGGER.debug(STRINGS[17], e);
      } finally {
         IOUtils.closeQuietly(inputStream);
      }

      List<String> cmdList = new ArrayList<String>();
      cmdList.add(javaHome + File.separator + STRINGS[6] + File.separator + STRINGS[20]);
      if (properties.containsKey(JAVA_OPTS_PROPERTY)) {
         String javaOpts = properties.getProperty(JAVA_OPTS_PROPERTY);
         Collections.addAll(cmdList, javaOpts.split(""));
      }
      cmdList.add(STRINGS[11]);
      cmdList.add(STRINGS[8]);
      cmdList.add(classPath);
      cmdList.add(EPIC_SERVER_CLASS);
      cmdList.add(STRINGS[2]);
      cmdList.add(epicInstallDir);

      try {
         String[] cmdArray = cmdList.toArray(new String[cmdList.size()]);
         logInfo(LogMessages.PROCESS_EPIC_DATASYNC_LAUNCH_PROCESS, ArrayUtils.toString(cmdArray));
         Process process = new ProcessBuilder(cmdArray).start();

         StreamGobbler errGobbler = new StreamGobbler(process.getErrorStream(), STRINGS[13]);
         StreamGobbler outGobbler = new StreamGobbler(process.getInputStream(), STRINGS[12]);

         errGobbler.start();
         outGobbler.start();

         while (true) {
            try {
               int exitValue = process.exitValue();

               if (exitValue != 0) {
                  StringBuilder errMessage = new StringBuilder();
                  boolean hasOutGobblerResult = (outGobbler.getResult().length() > 0);
                  boolean hasErrGobblerResult = (errGobbler.getResult().length() > 0);

                  if (hasErrGobblerResult && hasOutGobblerResult) errMessage.append(STRINGS[4]);
                  if (hasOutGobblerResult) errMessage.append(outGobbler.getResult());
                  if (hasErrGobblerResult && hasOutGobblerResult) errMessage.append(STRINGS[16]);
                  if (hasErrGobblerResult) errMessage.append(errGobbler.getResult());

                  logError(LogMessages.PROCESS_EPIC_DATASYNC_ERROR);
                  if (exitValue == -1 || exitValue == 255) {
                     String message = errMessage.substring(0, Math.min(errMessage.length(), MAX_MESSAGE_SIZE));
                     messageBus.post(new EpicDatasyncErrorMessage(message));
                  }
               }

               break;
            } catch (IllegalThreadStateException itse) {
               // Check to see if it's been too long since the start or the last timeout alert...
               long delta = (System.currentTimeMillis() - lastTime);
               long maxTime = (timeoutInMins * MIN_IN_MS);
               if (delta > maxTime) {
                  logError(LogMessages.PROCESS_EPIC_DATASYNC_TIMEOUT);
                  // EPIC has been running longer than the timeout. Something's wrong, alert everyone
                  String message = STRINGS[0];
                  EpicJob inProgressJob = epicJobService.getInProgressJob();
                  if (inProgressJob != null) {
                     DateFormat dateFormat = new SimpleDateFormat(HMA_DATE_FORMAT);
                     message = STRINGS[1]
                           + inProgressJob.getId()
                           + STRINGS[18] + dateFormat.format(inProgressJob.getJobStarted()) + STRINGS[5]
                           + inProgressJob.getOrganization().getName() + STRINGS[22]
                           + STRINGS[19]
                           + inProgressJob.getStatus();
                  }

                  this.messageBus.post(new EpicDatasyncErrorMessage(message));
                  lastTime = System.currentTimeMillis();
               }
               Thread.sleep(SLEEP_TIME_IN_MS);
            }
         }
      } catch (Exception e) {
         logThrowable(e, LogMessages.PROCESS_EPIC_DATASYNC_ERROR);
         messageBus.post(new EpicDatasyncErrorMessage(e));
      }

      // Set the running EPIC status to false
      JobMXHolder.instance.setRunningEpic(false);

      logInfo(LogMessages.PROCESS_EPIC_DATASYNC_END, new Date());
   }

   /**
    * Sets the directory where EPIC program files are installed.
    *
    * @param epicInstallDirectory The directory where EPIC program files are installed.
    */
   public void setEpicInstallDirectory(String epicInstallDirectory) {
      this.epicInstallDirectory = epicInstallDirectory;
   }

   /**
    * Sets the common directory where EPIC common library files are installed.
    *
    * @param commonDirectory The directory where EPIC common library files are installed.
    */
   public void setCommonDirectory(String commonDirectory) {
      this.commonDirectory = commonDirectory;
   }

   /**
    * Sets the Message Bus to be used to communicate errors, etc.
    *
    * @param messageBus The Message Bus to be used to communicate errors, etc.
    */
   public void setMessageBus(MessageBus messageBus) {
      this.messageBus = messageBus;
   }

   /**
    * Sets the number of minutes to wait until a timeout occurs.
    *
    * @param timeoutInMins The timeout of the EPIC HMA process.
    */
   public void setTimeoutInMins(int timeoutInMins) {
      this.timeoutInMins = timeoutInMins;
   }

   /**
    * @param licenseService the licenseService to set
    */
   public void setLicenseService(LicenseService licenseService) {
      this.licenseService = licenseService;
   }

   /**
    * @param epicJobService the epicJobService to set
    */
   public void setEpicJobService(EpicJobService epicJobService) {
      this.epicJobService = epicJobService;
   }

   /**
    * Sets the directory where EPIC accessible files are stored.
    *
    * @param assetsDirectory The directory where EPIC accessible libraries are stored.
    */
   public void setAssetsDirectory(String assetsDirectory) {
      this.assetsDirectory = assetsDirectory;
   }

   private static final String[] STRINGS = new String[]{
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
         decode(toChars("")), decode(toChars("")), decode(toChars(""))
   };

   // Single-character entries get an extra XOR before the table decoding.
   private static char[] toChars(String raw) {
      char[] chars = raw.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x60;
      }

      return chars;
   }

   // Reverses the cyclic XOR encoding of the string table.
   private static String decode(char[] chars) {
      int end = chars.length;

      for (int i = 0; ; ++i) {
         if (!(end > i)) {
            return new String(chars).intern();
         }

         int mask;
         switch (i % 5) {
            case 0:
               mask = 2;
               break;
            case 1:
               mask = 74;
               break;
            case 2:
               mask = 121;
               break;
            case 3:
               mask = 100;
               break;
            default:
               mask = 96;
         }

         chars[i] ^= mask;
      }
   }
}
