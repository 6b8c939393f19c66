/*
 * Lists organisation types, each with a display label read from the app's string resources.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;

/**This is an enum for organization type.
 * This class contains display name for organizations
 */
public enum OrganizationType {
    /**
     * Labels are resolved once, when the enum is first initialised, through the application
     * instance. That instance must exist by then, and a later locale change does not update the
     * stored text.
     */
    INDIVIDUAL_HOME(AppApplication.getInstance().getApplicationContext()
            .getResources().getString(R.string.individualorHome)),
    LABORATORY_SOCIALENTREPRENEUR(AppApplication.getInstance().getApplicationContext()
            .getResources().getString(R.string.laborsocial)),
    HOSPITAL_PHC(AppApplication.getInstance().getApplicationContext()
            .getResources().getString(R.string.hospitalorphc)),
    ORGANIZATION(AppApplication.getInstance()
            .getApplicationContext().getResources().getString(R.string.organization_label)),
    HEALTH_WORKER(AppApplication.getInstance()
            .getApplicationContext().getResources().getString(R.string.healthworker));

    String orgLabel;

    OrganizationType(String label) {
        orgLabel = label;
    }

    public String getTypeLabel() {
        return orgLabel;
    }
}
