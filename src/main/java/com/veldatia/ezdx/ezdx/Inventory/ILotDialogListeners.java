package com.veldatia.ezdx.ezdx.Inventory;

import com.veldatia.ezdx.ezdx.visit.model.LotDetails;

/**
 * Callbacks of the lot dialogs (LotEntryDialogFragment, LotEditFragment) to the activity that
 * hosts them.
 */
public interface ILotDialogListeners {

    /** The user saved a valid lot. */
    void saveClick(LotDetails lotDetails);

    /** The user closed the dialog without saving. */
    void cancelClick();
}
