/*
 * Turns a cloud push JSON description into a timeline card and inserts it. parseCloudPush picks
 * the card class from the template name, gets the PushCardModelImpl that the card built around
 * itself, and calls its setters, each of which writes one key into that card's CardDataStore. Once
 * every field is written, either priority or present time is set along with the content id, and
 * insert() runs last, so a card is inserted only when every required field parsed without an
 * exception.
 */
package ks.cm.antivirus.scan.result.timeline.card.model;

import android.util.Log;

import java.util.ArrayList;

import ks.cm.antivirus.scan.result.timeline.card.model.base.BaseCardModel;
import ks.cm.antivirus.scan.result.timeline.card.model.base.CardDataStore;
import ks.cm.antivirus.scan.result.timeline.card.model.base.PriorityCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushCardModelImpl {
  private CardDataStore data;
  /**
   * Every setter below writes into this store, so the card passed in here is the one that ends up
   * holding the values.
   */
  PushCardModelImpl(CardDataStore data) {
    this.data = data;
  }

  private String title = null;
  private String content = null;
  private String icon = null;
  private String photo = null;
  private String subtitle = null;

  public void setTitle(String title) {
      data.put("title", title);
  }

  public void setSubtitle(String subtitle) {
      data.put("subtitle", subtitle);
  }

  protected void setContent(String content) {
    data.put("content", content);
  }

  protected void setIcon(String icon) {
    data.put("icon", icon);
  }

  protected void setPhoto(String photo) {
    data.put("photo", photo);
  }

  public void setClickAction(String action) {
    data.put("click_action", action);
  }

  protected void setButtonMainText(String text) {
    data.put("button_main_text", text);
  }

  protected void setButtonMainAction(String action) {
    data.put("button_main_action", action);
  }

  /**
   * Set to true only when the single-button object has style "strong".
   */
  protected void setStyle(boolean style) {
      data.put("style", style);
  }

  public void setButtonText1(String text) {
    data.put("button_text1", text);
  }

  public void setButtonIcon1(String icon) {
    data.put("button_icon1", icon);
  }

  public void setButtonAction1(String action) {
    data.put("button_action1", action);
  }

  public void setButtonText2(String text) {
    data.put("button_text2", text);
  }

  public void setButtonIcon2(String icon) {
    data.put("button_icon2", icon);
  }

  public void setButtonAction2(String action) {
    data.put("button_action2", action);
  }

  public void setButtonText3(String text) {
    data.put("button_text3", text);
  }

  public void setButtonIcon3(String icon) {
    data.put("button_icon3", icon);
  }

  public void setButtonAction3(String action) {
    data.put("button_action3", action);
  }

  protected void setHotIcon(boolean hot) {
    data.put("hoticon", hot);
  }

  /**
   * True marks a priority card; parseCloudPush sets it only when it builds a
   * CloudPushTopCardModel, and later reads it back to choose the insert path.
   */
  public void setType(boolean type) {
      data.put("type", type);
  }

  /**
   * Falls back to false when the key was never written.
   */
  public boolean isType() {
      return data.getBoolean("type", false);
  }

  protected void setExpiredCount(int count) {
    data.put("expired_count", count);
  }

  protected void setExpiredTime(long time) {
    data.put("expired_time", time);
  }

  /**
   * True means the card should disappear on expiry; parseCloudPush passes true only for the string
   * "disappear".
   */
  protected void setExpiredBehavior(boolean isDisappear) {
    data.put("expired_behavior", isDisappear);
  }

  protected void setClickedBehavior(boolean isDisappear) {
      data.put("clicked_behavior", isDisappear);
  }


  protected void setPushId(int id) {
    data.put("pushid", id);
  }

  public void setPackageName(String package_name) {
      data.put("package_name", package_name);
  }

  /**
   * The list is put into the store as given; parseCloudPush always passes a list, empty when the
   * JSON lacks the array.
   */
  public void setDisplayIfInstalled(ArrayList<String> display_if_installed) {
      data.put("display_if_installed", display_if_installed);
  }

  public void setDisplayIfInstalledCondition(String display_if_installed_condition) {
      data.put("display_if_installed_condition", display_if_installed_condition);
  }

  public void setDisplayIfNotInstalled(ArrayList<String> display_if_not_installed) {
      data.put("display_if_not_installed", display_if_not_installed);
  }

  public void setDisplayIfNotInstalledCondition(String display_if_not_installed_condition) {
      data.put("display_if_not_installed_condition", display_if_not_installed_condition);
  }

  /**
   * Builds a cloud push card from its JSON description and inserts it.
   * A top card template becomes a plain card when it should show on the timeline.
   */
  public static void parseCloudPush(JSONObject json, boolean shouldShowOnTimeline) {
      // Any JSON error, such as a missing template, icon, expired_behavior or content_id, or a
      // non-object button entry, lands in the catch below, so nothing is inserted and only a log
      // line is left.
      try {
          String templateName = json.getString("template");
          final PushCardModelImpl impl;
          CardDataStore model;
          boolean isMedium = false;
          // A top template becomes a priority card only when it is not meant for the timeline; for
          // example "CloudPushTopCardModelMedium" with shouldShowOnTimeline true gives a plain
          // CloudPushCardModel with type false and isMedium true.
          if ("CloudPushTopCardModel".equals(templateName) || "CloudPushTopCardModelMedium".equals(templateName)) {
              if (!shouldShowOnTimeline) {
                  model = new CloudPushTopCardModel();
                  impl = ((CloudPushTopCardModel)model).getImpl();
                  impl.setType(true);
              } else {

                  model = new CloudPushCardModel();
                  impl = ((CloudPushCardModel)model).getImpl();
                  impl.setType(false);
              }
              isMedium = "CloudPushTopCardModelMedium".equals(templateName);
          } else if ("CloudPushCardModel".equals(templateName) || "CloudPushCardModelMedium".equals(templateName)) {
              model = new CloudPushCardModel();
              impl = ((CloudPushCardModel)model).getImpl();
              impl.setType(false);
              isMedium = "CloudPushCardModelMedium".equals(templateName);
          } else {
              Log.e("PushCardModelImpl", "fail!! don't support this template:" + templateName);
              return;
          }
          // Origin defaults to 1 when the JSON has none.
          model.setOrigin(json.optInt("origin", 1));
          impl.setHotIcon(json.optBoolean("hoticon"));
          impl.setPushId(json.optInt("pushid"));

          impl.setTitle(json.optString("title"));
          impl.setSubtitle(json.optString("subtitle"));
          // Medium templates store an empty content string whatever the JSON holds.
          impl.setContent(isMedium ? "" : json.optString("content"));
          impl.setIcon(json.getString("icon"));
          // The ternary skips getString for medium templates, so they need no photo key, while
          // other templates throw without one.
          impl.setPhoto(isMedium ? "" : json.getString("photo"));
          impl.setClickAction(json.optString("click_action"));
          impl.setPackageName(json.optString("package_name"));
          // A missing array stores an empty list rather than nothing, and entries that optString
          // returns as null are skipped, so the stored list holds only strings.
          JSONArray displayIfInstalledJSONArray = json.optJSONArray("display_if_installed");
          if (displayIfInstalledJSONArray == null) {
              impl.setDisplayIfInstalled(new ArrayList<String>());
          } else {
              ArrayList<String> displayIfInstalledList = new ArrayList<String>();
              for (int i = 0, len = displayIfInstalledJSONArray.length(); i < len; i++) {
                  String pkg = displayIfInstalledJSONArray.optString(i, null);
                  if (null != pkg) {
                      displayIfInstalledList.add(pkg);
                  }
              }
              impl.setDisplayIfInstalled(displayIfInstalledList);
          }
          impl.setDisplayIfInstalledCondition(json.optString("display_if_installed_condition", ""));
          JSONArray displayIfNotInstalledJSONArray = json.optJSONArray("display_if_not_installed");
          if (displayIfNotInstalledJSONArray == null) {
              impl.setDisplayIfNotInstalled(new ArrayList<String>());
          } else {
              ArrayList<String> displayIfNotInstalledList = new ArrayList<String>();
              for (int i = 0, len = displayIfNotInstalledJSONArray.length(); i < len; i++) {
                  String pkg = displayIfNotInstalledJSONArray.optString(i, null);
                  if (null != pkg) {
                      displayIfNotInstalledList.add(pkg);
                  }
              }
              impl.setDisplayIfNotInstalled(displayIfNotInstalledList);
          }
          impl.setDisplayIfNotInstalledCondition(json.optString("display_if_not_installed_condition", ""));

          // Both expiry values become -1 when absent.
          impl.setExpiredCount(json.optInt("expired_count", -1));
          impl.setExpiredTime(json.optLong("expired_time", -1));
          // Required: getString throws when absent, but any value other than "disappear" just
          // means false.
          String expired_behavior = json.getString("expired_behavior");
          if ("disappear".equals(expired_behavior)) {
              impl.setExpiredBehavior(true);
          } else {
              impl.setExpiredBehavior(false);
          }
          // Defaults to "timeline", which, like every value but "disappear", stores false.
          String clicked_behavior = json.optString("clicked_behavior", "timeline");
          if ("disappear".equals(clicked_behavior)) {
              impl.setClickedBehavior(true);
          } else {
              impl.setClickedBehavior(false);
          }

          // buttons may be an object describing one main button, whose text, click_action and
          // style keys are all required, or an array of up to three buttons; optJSONObject returns
          // null for an array, which sends it to the second branch.
          JSONObject buttonsObject = json.optJSONObject("buttons");
          if (buttonsObject != null) {
              impl.setButtonMainText(buttonsObject.getString("text"));
              impl.setButtonMainAction(buttonsObject.getString("click_action"));
              if ("strong".equals(buttonsObject.getString("style"))) {
                  impl.setStyle(true);
              } else {
                  impl.setStyle(false);
              }
          } else {
              JSONArray buttonsArray = json.optJSONArray("buttons");
              if (null != buttonsArray) {
                  int len = buttonsArray.length();
                  // Each slot is filled only if the array is long enough, so two entries set
                  // buttons 1 and 2, and entries past the third are ignored.
                  if(len > 0){
                      impl.setButtonText1(buttonsArray.getJSONObject(0).optString("text"));
                      impl.setButtonAction1(buttonsArray.getJSONObject(0).optString("click_action"));
                      impl.setButtonIcon1(buttonsArray.getJSONObject(0).optString("icon"));
                  }
                  if(len > 1){
                      impl.setButtonText2(buttonsArray.getJSONObject(1).optString("text"));
                      impl.setButtonAction2(buttonsArray.getJSONObject(1).optString("click_action"));
                      impl.setButtonIcon2(buttonsArray.getJSONObject(1).optString("icon"));
                  }
                  if(len > 2){
                      impl.setButtonText3(buttonsArray.getJSONObject(2).optString("text"));
                      impl.setButtonAction3(buttonsArray.getJSONObject(2).optString("click_action"));
                      impl.setButtonIcon3(buttonsArray.getJSONObject(2).optString("icon"));
                  }
              }
          }
          // The cast to PriorityCardModel holds because type is true only on the
          // CloudPushTopCardModel path; priority defaults to 25.0 there, while plain cards get
          // present_time, which defaults to 0.
          if (impl.isType()) {
              ((PriorityCardModel) model).setPriority(json.optDouble("priority", 25.0));
              ((PriorityCardModel) model).setContentId(json.getString("content_id"));
              model.insert();
          } else {
              ((BaseCardModel) model).setPresentTime(json.optLong("present_time"));
              ((BaseCardModel) model).setContentId(json.getString("content_id"));
              model.insert();
          }
          return;
      } catch (Exception e) {
          Log.e("PushCardModelImpl", "Failed to insert cloud push Card: " + e.getMessage());
      }
      return;
  }

  // $FF: synthetic class
  static class AccessorTag {
  }
}
