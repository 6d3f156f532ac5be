package com.meltetec.api.model.campaign;

import android.util.Log;

import com.meltetec.api.model.GenericJsonConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds data about campaign stats for a {@link Campaign}.
 */
public class CampaignStats extends GenericJsonConverter {

	/**
	 * The letter after an underscore is upper-cased, so keys such as "bounces_a" fill bouncesA.
	 */
	public static class ABSplitStats extends GenericJsonConverter {
		private int bouncesA;
		private int bouncesB;
		private int forwardsA;
		private int forwardsB;
		private int abuseReportsA;
		private int abuseReportsB;
		private int unsubsA;
		private int unsubsB;
		private int recipientsClickA;
		private int recipientsClickB;
		private int forwardOpensA;
		private int forwardOpensB;
		private int opensA;
		private int opensB;
		private int lastOpenA;
		private int lastOpenB;
		private int uniqueOpensA;
		private int uniqueOpensB;

		public int getBouncesA() {
			return bouncesA;
		}

		public int getBouncesB() {
			return bouncesB;
		}

		public int getForwardsA() {
			return forwardsA;
		}

		public int getForwardsB() {
			return forwardsB;
		}

		public int getAbuseReportsA() {
			return abuseReportsA;
		}

		public int getAbuseReportsB() {
			return abuseReportsB;
		}

		public int getUnsubsA() {
			return unsubsA;
		}

		public int getUnsubsB() {
			return unsubsB;
		}

		public int getRecipientsClickA() {
			return recipientsClickA;
		}

		public int getRecipientsClickB() {
			return recipientsClickB;
		}

		public int getForwardOpensA() {
			return forwardOpensA;
		}

		public int getForwardOpensB() {
			return forwardOpensB;
		}

		public int getOpensA() {
			return opensA;
		}

		public int getOpensB() {
			return opensB;
		}

		public int getLastOpenA() {
			return lastOpenA;
		}

		public int getLastOpenB() {
			return lastOpenB;
		}

		public int getUniqueOpensA() {
			return uniqueOpensA;
		}

		public int getUniqueOpensB() {
			return uniqueOpensB;
		}
	}

	/**
	 * lastOpen and lastClick are parsed with Constants.TIME_FMT. Blank or null dates leave them
	 * null.
	 */
	public static class TimeWarpStats extends GenericJsonConverter {
		private int opens;
		private int uniqueOpens;
		private Date lastOpen;
		private int clicks;
		private Date lastClick;
		private int bounces;
		private int uniqueBounces;
		private int total;
		private int sent;

		public int getOpens() {
			return opens;
		}

		public int getUniqueOpens() {
			return uniqueOpens;
		}

		public Date getLastOpen() {
			return lastOpen;
		}

		public int getClicks() {
			return clicks;
		}

		public Date getLastClick() {
			return lastClick;
		}

		public int getBounces() {
			return bounces;
		}

		public int getUniqueBounces() {
			return uniqueBounces;
		}

		public int getTotal() {
			return total;
		}

		public int getSent() {
			return sent;
		}
	}

	/**
	 * Object that represents the data at a particular point in the campaign's timeline.
	 */
	public static class TimeSeries extends GenericJsonConverter {
		/**
		 * The hour of this timeseries object.
		 */
		private String timestamp;

		private int emailsSent;

		private int uniqueOpens;

		private int recipientsClick;

		/**
		 * @return the timestamp
		 */
		public String getTimestamp() {
			return timestamp;
		}

		/**
		 * @return the emailsSent
		 */
		public int getEmailsSent() {
			return emailsSent;
		}

		/**
		 * @return the uniqueOpens
		 */
		public int getUniqueOpens() {
			return uniqueOpens;
		}

		/**
		 * @return the recipientsClick
		 */
		public int getRecipientsClick() {
			return recipientsClick;
		}

		/**
		 * Converts the timestamp (GMT based date) locally
		 * @return the local date that correlates with this timestamp
		 */
		public Date getTimestampAsDate() {
			Date date;
			try {
				// The literal ":00:00" in the pattern accepts whole hours only. "2013-05-14
				// 17:00:00" parses as 17:00 GMT, while "17:30:00" fails and yields null.
				date = formatter.parse(timestamp);
			} catch (ParseException e) {
				// An unparseable timestamp is logged and reported as null rather than thrown.
				Log.e("MailChimpAPI", "Unable to parse date: " + e.toString());
				date = null;
			}
			return date;
		}
	}

	/**
	 * Shared by every TimeSeries instance. The GMT zone set below is what makes the stored hour be
	 * read as GMT.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat("y-M-d H:00:00", Locale.US);

	// timeseries timestamps are GMT based
	static {
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	// campaign stats
	private int syntaxErrors;
	/**
	 * Each field must be the camelCase form of its JSON key, e.g. hard_bounces to hardBounces. A
	 * renamed field is no longer filled and only a warning is logged.
	 */
	private int hardBounces;
	private int softBounces;
	private int forwards;
	private int forwardsOpens;
	private int abuseReports;
	private int unsubscribes;
	private int uniqueOpens;
	private int recipientLikes;
	private int facebookLikes;
	private int usersWhoClicked;
	private int uniqueLikes;
	private int opens;
	private Date lastOpen;
	private int emailsSent;
	private int clicks;
	private Date lastClick;
	private ABSplitStats absplit;
	private List<TimeWarpStats> timewarp;
	private List<TimeSeries> timeseries;
	private int uniqueClicks;

	@Override
	public void loadFromJson(JSONObject json) throws JSONException {
		// These keys hold an object or arrays that cannot be assigned directly to their fields.
		populateObjectFromJson(this, json, true, "absplit", "timewarp", "timeseries");

		JSONObject absplitObj = json.optJSONObject("absplit");
		if (absplitObj != null) {
			this.absplit = new ABSplitStats();
			absplit.loadFromJson(absplitObj);
		}
		if (json.has("timewarp")) {
			this.timewarp = extractObjectsFromArray(TimeWarpStats.class, json.getJSONArray("timewarp"));
		}
		if (json.has("timeseries")) {
			// Each element must be an object. Its keys such as "emails_sent" map to TimeSeries
			// fields.
			this.timeseries = extractObjectsFromArray(TimeSeries.class, json.getJSONArray("timeseries"));
		}
	}

	/**
	 * Get the unique open rate, considering bounces. Calculated as {@link #getUniqueOpens()}
	 * divided by number of emails sent minus bounces.
	 *
	 * @return the unique open rate
	 */
	public float getOpenRate() {
		// The float cast avoids integer division. For 1000 sent, 20 hard and 30 soft bounces, and
		// 380 unique opens, the rate is 380 / 950 = 0.4. When sent equals bounces, the result is
		// NaN or infinity rather than an exception.
		return (float)getUniqueOpens() / (emailsSent - getBounces());
	}

	/**
	 * Get the click rate of the campaign. Calculated as number of unique clicks
	 * divided by number of emails sent.
	 *
	 * @return the click rate
	 */
	public float getClickRate() {
		// For 50 unique clicks out of 1000 sent, the rate is 0.05. Zero sent gives NaN or
		// infinity.
		return (float)getUniqueClicks() / emailsSent;
	}

	/**
	 * @return the syntaxErrors
	 */
	public int getSyntaxErrors() {
		return syntaxErrors;
	}

	/**
	 * @return the hardBounces
	 */
	public int getHardBounces() {
		return hardBounces;
	}

	/**
	 * @return the softBounces
	 */
	public int getSoftBounces() {
		return softBounces;
	}

	/**
	 * Gets both hard and soft bounces for the campaign
	 *
	 * @return number of bounces
	 */
	public int getBounces() {
		return hardBounces + softBounces;
	}

	/**
	 * @return the unsubscribes
	 */
	public int getUnsubscribes() {
		return unsubscribes;
	}

	/**
	 * @return the abuseReports
	 */
	public int getAbuseReports() {
		return abuseReports;
	}

	/**
	 * @return the forwards
	 */
	public int getForwards() {
		return forwards;
	}

	/**
	 * @return the forwardsOpens
	 */
	public int getForwardsOpens() {
		return forwardsOpens;
	}

	/**
	 * @return the opens
	 */
	public int getOpens() {
		return opens;
	}

	/**
	 * Gets the number of unopened email recipients for the campaign. Bounces
	 * are not counted as unopened.
	 * @return number of unopened recipients
	 */
	public int getUnopened() {
		// For the numbers above, 1000 - 380 - 50 = 570. Nothing clamps the result at zero.
		return emailsSent - uniqueOpens - getBounces();
	}

	/**
	 * @return the uniqueOpens
	 */
	public int getUniqueOpens() {
		return uniqueOpens;
	}

	/**
	 * @return the lastOpen
	 */
	public Date getLastOpen() {
		return lastOpen;
	}

	/**
	 * @return the clicks
	 */
	public int getClicks() {
		return clicks;
	}

	/**
	 * @return the uniqueClicks
	 */
	public int getUniqueClicks() {
		return uniqueClicks;
	}

	/**
	 * @return the lastClick
	 */
	public Date getLastClick() {
		return lastClick;
	}

	/**
	 * @return the usersWhoClicked
	 */
	public int getUsersWhoClicked() {
		return usersWhoClicked;
	}

	/**
	 * @return the emailsSent
	 */
	public int getEmailsSent() {
		return emailsSent;
	}

	/**
	 * @return the facebookLikes
	 */
	public int getFacebookLikes() {
		return facebookLikes;
	}

	/**
	 * @return the uniqueLikes
	 */
	public int getUniqueLikes() {
		return uniqueLikes;
	}

	/**
	 * @return the recipientLikes
	 */
	public int getRecipientLikes() {
		return recipientLikes;
	}

	/**
	 * @return the absplit
	 */
	public ABSplitStats getAbsplit() {
		return absplit;
	}

	/**
	 * @return the timewarp
	 */
	public List<TimeWarpStats> getTimewarp() {
		return timewarp;
	}

	/**
	 * @return the timeseries
	 */
	public List<TimeSeries> getTimeseries() {
		return timeseries;
	}

	public boolean isABSplitCampaign() {
		return absplit != null;
	}
}
