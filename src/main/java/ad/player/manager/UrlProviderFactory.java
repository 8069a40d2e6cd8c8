/*
 * Maps a numeric player type to a URL provider: 0 and 1 give a TaotvUrlProvider, 7 and 9 give an
 * UpsUrlProvider, and every other value returns null.
 */
package ad.player.manager;

import android.content.Context;

import com.yunos.tv.player.media.model.IUrlProvider;

import app.dna.player.TaotvUrlProvider;
import app.player.sdk.ott.source.provider.UpsUrlProvider;

public class UrlProviderFactory {

    public static IUrlProvider createUrlProvider(Context context, int playerType) {
        switch (playerType) {
            case 0:
            case 1:
                return new TaotvUrlProvider(context);
            case 7:
            case 9:
                return new UpsUrlProvider(context);
        }
        return null;
    }
}
