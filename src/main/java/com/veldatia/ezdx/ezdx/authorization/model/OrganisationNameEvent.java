/*
 * Carries the organisation fetched by ProfileModelImpl, or null when the lookup failed.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

public class OrganisationNameEvent {

    public Organization organisation; // if get is successful
    public OrganisationNameEvent(Organization organization) {
        this.organisation = organization;
    }
}
