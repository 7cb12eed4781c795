package app.receiver;

/**
 * The home view on a TV; it shares the mobile one's layout.
 */
public class TvHomeFragment extends MobileHomeFragment {
}
