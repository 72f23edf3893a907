package dorledor.apptive.jo.Profile.Dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Adds nothing to DialogFragment, so all of its behaviour is inherited.
 */
public class ProvidersFeedsDialog extends DialogFragment{

}
