/*
 * Callback that delivers one schedule group entry from TrainerMyfitExpandableDataProvider to its
 * implementer.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview.TrainerMyfitExpandableDataProvider;

public interface OnTrainerMyfitUpdateSchedule {
	void onScheduleUpdate(
			TrainerMyfitExpandableDataProvider.ConcreteGroupDataSchedule scheduleResult);
}
