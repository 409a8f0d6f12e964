/*
 * Callback that passes a Trainer to its implementer, which answers with a boolean.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.model.Trainer;

public interface OnTrainerHomeUpdated {
	boolean onTrainerHomeUpdated(Trainer trainer);
}
