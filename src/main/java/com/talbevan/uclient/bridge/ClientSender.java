/*
 * Declares the outbound half of the client connection that ClientImpl implements. start opens a
 * session for a CommandHandler; isConnected, markStopped, closeSocket and flush manage it; and
 * each transmit method sends one message whose fields are its arguments. No method declares a
 * checked exception; in ClientImpl, write failures reach the handler instead of the caller.
 */
package com.talbevan.uclient.bridge;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface ClientSender {
    /**
     * Returns "host:port" from the last start call.
     */
    String getEndpoint();

    void transmitLocation(double latitude, double longitude, double altitude, float speed, int satelliteCount, float accuracy, float bearing, long time);

    void transmitLocationStatus(int status);

    void transmitActionMessageBox(int screenId, int buttonIndex);

    void transmitActionMenu(int screenId, int menuIndex, int menuItemIndex);

    void transmitDisplaySize(int width, int height, int colorCount, int rms_images);

    void transmitChatCommandMenuPressed(int commandId, int userId, int ownerId, int categoryId, long timestamp, String address);

    void transmitActionTextfield(int screenId, int fieldIndex, String value);

    void transmitActionCheckbox(int screenId, int checkboxId, boolean active);

    void transmitPhotoData(int pngId, InputStream stream, int length);

    void transmitResourceGet(int resourceId, String id);

    void transmitFileBrowserData(int pngId, String url, InputStream stream, int length);

    void transmitResourceState(int resourceId, String id, boolean exists);

    void transmitScriptData(int formId, List<Integer> objectIds, List<Object> values);

    void transmitCheckboxData(int checkboxId, boolean active);

    void transmitResourceList(int resourceId, String... ids);

    /**
     * Returns at once in ClientImpl. Connecting and the handshake happen on a new thread, and
     * isConnected stays false until the handshake is done.
     */
    void start(CommandHandler handler, String host, int port);

    void transmitEcho(String value);

    void transmitPlatformRequestAnswer(String id, String url);

    void transmitGCMRegistrationId(String registrationId, Map<String, String> parameters);

    void transmitImageStatus(String id, boolean exists);

    void transmitAppInfo(Map<String, String> map);

    void transmitRmsImages(String... images);

    void transmitActionAnimationMark(int screenId, int keyframeIndex);

    void transmitActionCombobox(int screenId, int comboboxId, int index);

    void transmitChatCommandWriteNew(int commandId, int userId, String value);

    void transmitParam(int id, String s);

    void transmitScriptAjax(int formId, List<Integer> objectIds, List<Object> values);

    void transmitFileAcceptResult(String url, boolean accepted);

    void transmitClientProperties(Map<String, String> map);

    boolean isConnected();

    /**
     * Sets the stopped state only; it does not close the socket.
     */
    void markStopped();

    void transmitRadioButtonData(int checkboxId, int index);

    void transmitActionPageGallery(int screenId, int photoId, int direction);

    void transmitActionLink(int linkId, String link);

    /**
     * In ClientImpl, the read failure this causes is logged but not reported to the handler as a
     * lost connection.
     */
    void closeSocket();

    void transmitTextfieldData(int textboxId, String text);

    void transmitActionButton(int screenId, int buttonId, int buttonStatus);

    void flush();

    void transmitActionTabPanel(int screenId, int layoutId, int index);

    void transmitBoxData(int screenId, int componentIndex, int data);
}
