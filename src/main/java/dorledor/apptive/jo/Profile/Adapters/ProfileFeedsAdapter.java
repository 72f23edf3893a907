package dorledor.apptive.jo.Profile.Adapters;

/**
 * Holds no fields or methods. ProfileFeedCheckedListener only stores a reference to it.
 */
public class ProfileFeedsAdapter {
}
