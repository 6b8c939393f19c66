package com.veldatia.ezdx.ezdx.authorization.model;

import rx.Observable;

/**
 *Interface exposing the methods to be defined by the ProfileModel implementer.
 */
public interface ProfileModel {
    /**
     * In ProfileModelImpl, results arrive as EventBus events, not through these observables.
     */
    Observable<UserLogin> updateUser(final UserLogin user);

    Observable<UserLogin> getUserImageURL(final User user, ImageUploadModel uploadModel);
    Observable<Void> updateUserPassword(final UpdatePassword updatePassword);
    Observable<Organization> getOrganisationDetails(final String organisationId);
}
