package com.meltetec.api.model.campaign;

import com.meltetec.api.Constants;
import com.meltetec.api.model.GenericJsonConverter;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic campaign data.
 */
public class Campaign extends GenericJsonConverter {
	public enum Status { SENT, SENDING, SCHEDULE, PAUSED, SAVE };
	public enum Type { REGULAR, PLAIN_TEXT, AB_SPLIT, RSS, INSPECTION, AUTO };

	/**
	 * Field names must stay the camelCase form of the API keys, e.g. list_id to listId. A renamed
	 * field is silently left unset.
	 */
	private String id; // <string> The unique id for this campaign.
	private String listId; // <string> The unique list_id for the list associated with this campaign.
	private String parentId; // <string> parent campaign id (used with resends, etc)
	private int folderId; // <integer> The folder id this campaign is in
	private String title; // <string> The title of this campaign.
	private Type type; // The type of this campaign, read from one of "regular", "plaintext", "absplit", "rss", "auto", or "inspection"
	private String[] typeOpts; // options for the campaign type
	private int emailsSent; // <integer> the total number of emails sent for this campaign
	private Status status;
	private JSONObject segmentOpts; // <struct> any segment options specified for the campaign
	private String segmentText; // describes how this campaign's segment was setup.
	private String subject;
	private String fromName;
	private String fromEmail;
	private String toName;
	private int templateId;
	private Date sendTime;
	private Date createTime;
	private int webId;
	private String contentType;
	private String archiveUrl;
	private CampaignStats summary;
	private boolean analytics;
	private String analyticsTag;
	private boolean authenticate;
	private boolean ecomm360;
	private boolean autoTweet;
	private boolean autoFooter;
	private boolean inlineCss;
	private String autoFbPost;
	private boolean timewarp;
	private String timewarpSchedule;
	private boolean htmlClicks;
	private boolean textClicks;
	private boolean opens;

	@Override
	public void loadFromJson(JSONObject json) throws JSONException {
		// Each ignored name holds a value whose JSON shape does not fit its field type: strings
		// for enums, arrays, a "google" flag, a nested object or an empty-array summary. They are
		// handled one by one below.
		populateObjectFromJson(this, json, true, "status", "typeOpts", "analytics", "segmentOpts", "tracking", "sendTime", "type", "summary");

		// Status is set only for a non-empty string. Upper-casing maps e.g. "schedule" to
		// SCHEDULE, and an unknown value makes valueOf throw.
		if (json.has("status") && json.getString("status").length() > 0)
			this.status = Status.valueOf(json.getString("status").toUpperCase(Locale.US));
		// A missing "type" throws JSONException. An unrecognised type leaves the field null. The
		// API strings have no underscores, so they are mapped explicitly instead of through
		// valueOf.
		String t = json.getString("type");
		if (t.equals("absplit"))
			type = Type.AB_SPLIT;
		else if (t.equals("auto"))
			type = Type.AUTO;
		else if (t.equals("inspection"))
			type = Type.INSPECTION;
		else if (t.equals("plaintext"))
			type = Type.PLAIN_TEXT;
		else if (t.equals("regular"))
			type = Type.REGULAR;
		else if (t.equals("rss"))
			type = Type.RSS;

		// deal with nested types options
		JSONArray typeOptsArray = json.optJSONArray("type_opts");
		 if (typeOptsArray != null) {
			 int len = typeOptsArray.length();
			 typeOpts = new String[len];
			 for (int i = 0; i < len; i++)
				 typeOpts[i]= typeOptsArray.getString(i);
		 }

		 // Overwrites any earlier value with null when segment_opts is absent or not an object.
		 this.segmentOpts = json.optJSONObject("segment_opts");

		 String analytics = json.optString("analytics");
		 // Only the exact value "google" turns analytics on. Anything else, including a missing
		 // key, turns it off.
		 if (analytics != null && analytics.equals("google")) {
			 this.analytics = true;
		 } else {
			 this.analytics = false;
		 }

		 // handle nested tracking settings
		 JSONObject tracking = json.optJSONObject("tracking");
		 if (tracking != null) {
			 // The nested keys land on this campaign's own fields, e.g. tracking.html_clicks to
			 // htmlClicks.
			 populateObjectFromJson(this, tracking, true);
		 }

		 try {
			// A failed parse, e.g. an absent send_time, leaves sendTime unchanged.
			sendTime = Constants.TIME_FMT.parse(json.optString("send_time"));
		} catch (ParseException e) {
			// ignore, can be empty string
		}

		// handle summary, it can be an empty array or the stats object
		if (json.has("summary") && !json.getString("summary").equals("[]")) {
			this.summary = new CampaignStats();
			summary.loadFromJson(json.getJSONObject("summary"));
		}
	}

	public String getId() {
		return id;
	}

	public String getListId() {
		return listId;
	}

	public String getTitle() {
		return title;
	}

	public int getEmailsSent() {
		return emailsSent;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public int getWebId() {
		return webId;
	}

	public int getFolderId() {
		return folderId;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getContentType() {
		return contentType;
	}

	public Type getType() {
		return type;
	}

	public Status getStatus() {
		return status;
	}

	public String getFromName() {
		return fromName;
	}

	public String getFromEmail() {
		return fromEmail;
	}

	public String getToName() {
		return toName;
	}

	public String getSubject() {
		return subject;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getArchiveUrl() {
		return archiveUrl;
	}

	public boolean isInlineCss() {
		return inlineCss;
	}

	public boolean isAnalytics() {
		return analytics;
	}

	public String getAnalyticsTag() {
		return analyticsTag;
	}

	public boolean isEmailAuthenticationEnabled() {
		return authenticate;
	}

	public boolean isEcomm360() {
		return ecomm360;
	}

	public boolean isAutoTweet() {
		return autoTweet;
	}

	public String getAutoFbPost() {
		return autoFbPost;
	}

	public boolean isAutoFooter() {
		return autoFooter;
	}

	public boolean isTimewarp() {
		return timewarp;
	}

	public String getTimewarpSchedule() {
		return timewarpSchedule;
	}

	public String getParentId() {
		return parentId;
	}

	public boolean isHtmlClickTrackingEnabled() {
		return htmlClicks;
	}

	public boolean isTextClicksTrackingEnabled() {
		return textClicks;
	}

	public boolean isOpenTrackingEnabled() {
		return opens;
	}

	public String getSegmentText() {
		return segmentText;
	}

	public JSONObject getSegmentOpts() {
		return segmentOpts;
	}

	public String[] getTypeOpts() {
		return typeOpts;
	}

	public boolean isUsingSegment() {
		// An empty segment object counts as no segment.
		return this.segmentOpts != null && this.segmentOpts.length() > 0;
	}

	public CampaignStats getCampaignStats() {
		return summary;
	}
}
