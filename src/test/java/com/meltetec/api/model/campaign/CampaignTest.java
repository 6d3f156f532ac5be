/*
 * Checks that Campaign and CampaignStats are built from API replies. STATS is a summary object
 * that readsCampaign nests under 'summary' and readsStats loads alone, so both go through
 * assertStats. Other tests cover empty options, derived rates and the whole-hour rule for
 * time-series timestamps. Times are read as GMT, so the expected epoch values hold in any default
 * zone.
 */
package com.meltetec.api.model.campaign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
	/**
	 * 2013-01-01 GMT is 1356998400 s; adding 133 days and 17 hours gives 1368550800 s.
	 */
	private static final long MAY_14_17H_GMT = 1368550800000L;

	/**
	 * absplit is an object, so the campaign counts as an A/B split. timewarp has two entries, and
	 * the second has no last_click. The bounce and open counts are chosen so the rates come out
	 * even.
	 */
	private static final String STATS = "{'emails_sent':1000,'hard_bounces':20,'soft_bounces':30,"
			+ "'unique_opens':380,'unique_clicks':50,'last_open':'2013-05-14 17:00:00',"
			+ "'absplit':{'bounces_a':3,'opens_b':7},"
			+ "'timewarp':[{'opens':1,'last_click':'2013-05-14 17:00:00'},{'opens':2}],"
			+ "'timeseries':[{'timestamp':'2013-05-14 17:00:00','emails_sent':600}]}";

	private static CampaignStats stats(String json) throws JSONException {
		CampaignStats stats = new CampaignStats();
		stats.loadFromJson(new JSONObject(json));
		return stats;
	}

	private static void assertStats(CampaignStats stats) {
		assertEquals(1000, stats.getEmailsSent());
		assertEquals(20, stats.getHardBounces());
		assertEquals(MAY_14_17H_GMT, stats.getLastOpen().getTime());
		assertTrue(stats.isABSplitCampaign());
		assertEquals(3, stats.getAbsplit().getBouncesA());
		assertEquals(7, stats.getAbsplit().getOpensB());
		List<CampaignStats.TimeWarpStats> timewarp = stats.getTimewarp();
		assertEquals(2, timewarp.size());
		assertEquals(1, timewarp.get(0).getOpens());
		assertEquals(MAY_14_17H_GMT, timewarp.get(0).getLastClick().getTime());
		assertEquals(2, timewarp.get(1).getOpens());
		assertEquals(600, stats.getTimeseries().get(0).getEmailsSent());
	}

	@Test
	public void readsCampaign() throws JSONException {
		Campaign campaign = new Campaign();
		// A non-empty segment_opts and analytics of 'google' both read as true. A create_time of
		// 09:30 the day before is 1368437400 s.
		campaign.loadFromJson(new JSONObject("{'id':'c1','list_id':'l1','folder_id':4,'type':'absplit',"
				+ "'status':'sent','type_opts':['a','b'],'segment_opts':{'match':'all'},'analytics':'google',"
				+ "'tracking':{'html_clicks':true,'text_clicks':false,'opens':true},"
				+ "'send_time':'2013-05-14 17:00:00','create_time':'2013-05-13 09:30:00','summary':" + STATS + "}"));
		assertEquals("c1", campaign.getId());
		assertEquals("l1", campaign.getListId());
		assertEquals(4, campaign.getFolderId());
		assertEquals(Campaign.Type.AB_SPLIT, campaign.getType());
		assertEquals(Campaign.Status.SENT, campaign.getStatus());
		assertArrayEquals(new String[] {"a", "b"}, campaign.getTypeOpts());
		assertTrue(campaign.isUsingSegment());
		assertTrue(campaign.isAnalytics());
		assertTrue(campaign.isHtmlClickTrackingEnabled());
		assertFalse(campaign.isTextClicksTrackingEnabled());
		assertTrue(campaign.isOpenTrackingEnabled());
		assertEquals(MAY_14_17H_GMT, campaign.getSendTime().getTime());
		assertEquals(1368437400000L, campaign.getCreateTime().getTime());
		assertStats(campaign.getCampaignStats());
	}

	@Test
	public void readsCampaignWithoutOptions() throws JSONException {
		Campaign campaign = new Campaign();
		// An empty segment_opts, analytics 'none' and an empty summary array give false, false and
		// no stats object; the absent send_time stays null.
		campaign.loadFromJson(new JSONObject("{'type':'plaintext','analytics':'none','segment_opts':{},'summary':[]}"));
		assertEquals(Campaign.Type.PLAIN_TEXT, campaign.getType());
		assertFalse(campaign.isAnalytics());
		assertFalse(campaign.isUsingSegment());
		assertNull(campaign.getSendTime());
		assertNull(campaign.getCampaignStats());
	}

	@Test
	public void campaignWithoutTypeIsAnError() {
		assertThrows(JSONException.class, () -> new Campaign().loadFromJson(new JSONObject("{'id':'c1'}")));
	}

	@Test
	public void readsStats() throws JSONException {
		assertStats(stats(STATS));
	}

	@Test
	public void statsWithoutAbsplitObjectIsNotABSplit() throws JSONException {
		// An absplit given as an empty array means no A/B split, and an absent timewarp leaves
		// that list null rather than empty.
		CampaignStats stats = stats("{'emails_sent':10,'absplit':[]}");
		assertFalse(stats.isABSplitCampaign());
		assertNull(stats.getTimewarp());
	}

	@Test
	public void computesRates() throws JSONException {
		CampaignStats stats = stats(STATS);
		// 50 is 20 hard plus 30 soft bounces. 0.4 matches 380 opens over 950 delivered (1000 minus
		// 50), 0.05 matches 50 clicks over all 1000 sent, and 570 is 950 minus 380.
		assertEquals(50, stats.getBounces());
		assertEquals(0.4f, stats.getOpenRate(), 1e-6);
		assertEquals(0.05f, stats.getClickRate(), 1e-6);
		assertEquals(570, stats.getUnopened());
	}

	@Test
	public void readsTimeseriesHourAsGmtDate() throws JSONException {
		assertEquals(MAY_14_17H_GMT, stats(STATS).getTimeseries().get(0).getTimestampAsDate().getTime());

		CampaignStats.TimeSeries halfPast = new CampaignStats.TimeSeries();
		halfPast.loadFromJson(new JSONObject("{'timestamp':'2013-05-14 17:30:00'}"));
		// A time off the hour yields null and an error log rather than an exception.
		assertNull(halfPast.getTimestampAsDate());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains("Unable to parse date")));
	}
}
