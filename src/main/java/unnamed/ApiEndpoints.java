/*
 * Defines the server API endpoint URLs. Each one is built once, at class initialization, by
 * appending a relative path to a fixed base URL.
 */
package unnamed;

public class ApiEndpoints {
  public static final String searchListsEndpoint        = buildUrl("musics/search_lists");
  public static final String parseUrlEndpoint           = buildUrl("musics/parse_url");
  public static final String pushErrorEndpoint          = buildUrl("musics/push_error");
  public static final String rulesEndpoint              = buildUrl("musics/rules");
  public static final String matchEndpoint              = buildUrl("musics/match");
  public static final String searchMusicKeywordEndpoint = buildUrl("musics/search_music_keyword");
  public static final String uploadWhitelistInfoEndpoint = buildUrl("videos/upload_whitelist_info");
  public static final String fetchWhitelistInfoEndpoint = buildUrl("videos/fetch_whitelist_info");
  public static final String uploadSearchUrlEndpoint    = buildUrl("media/upload_search_url");
  public static final String getIndexWebEndpoint        = buildUrl("musics/get_index_web");
  public static final String fetchAdsListsEndpoint      = buildUrl("ads/fetch_ads_lists");

  /**
   * Plain concatenation with no encoding or slash handling: the base already ends in a slash, so a
   * path that began with one would produce a double slash.
   */
  public static String buildUrl(String path) {
    return "http://api.musicservice.example/" + path;
  }
}
