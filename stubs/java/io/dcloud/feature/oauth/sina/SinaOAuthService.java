// Stand-in for DCloud's HTML5 runtime SinaOAuthService (not served by any registry): Weibo login of plus.oauth.
package io.dcloud.feature.oauth.sina;

public class SinaOAuthService {
}
