/*
 * Declares handling of numbered response choices: listing them, lookups between choice number,
 * response text and notification id, next choices per phone number, updating choices and clearing
 * expired ones by a Date.
 */
package com.mitebex.apex.dao;

import java.util.Date;
import java.util.List;

/**
 * Data access for simple (numbered) SMS response choices.
 */
public interface SimpleResponseDAO {

    List<String> getResponseChoicesForNotification(long notificationID);

    void clearExpiredResponseChoices(Date expirationDate);

    String getResponseForSimpleResponseChoice(Integer response, long notificationId);

    long getNotificationIdForResponse(String response, Integer simpSMSResp);

    List<String> getNextResponseChoicesForNumber(String phoneNumber, long notificationId, long eventId, List<String> availableChoices);

    void updateResponseChoices(List<String> newChoices, String sourceNumber, long notificationId, long eventId, List<String> allChoices);
}
