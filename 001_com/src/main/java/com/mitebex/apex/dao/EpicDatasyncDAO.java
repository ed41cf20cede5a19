/*
 * Declares the record of synchronization uploads. Each upload is saved with a record count, status
 * and data type. Its status is later updated by upload file name, and its synchronization name can
 * be replaced from an intermediate one.
 */
package com.mitebex.apex.dao;

import com.mitebex.foundation.epic.SynchronizationJobStatus;
import com.quabelor.epic.EpicUploadDataType;
import java.util.List;
import java.util.Map;

/**
 * Records of data synchronization uploads.
 */
public interface EpicDatasyncDAO {

    void save(String synchronizationName, long recordCount, String uploadFileName,
        SynchronizationJobStatus uploadStatus, EpicUploadDataType dataType);

    void updateUploadStatus(String uploadFileName, SynchronizationJobStatus uploadStatus);

    void updateSynchronizatioNameAndUploadStatus(String intermediateSynchronizationName, String synchronizationName,
        SynchronizationJobStatus status);

    /**
     * Returns a map from each given synchronization id to a Boolean for whether it has errors.
     */
    Map<String, Boolean> hasErrors(List<String> synchroIds);
}
