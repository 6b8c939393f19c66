/*
 * Enumerates user roles, each holding a role string that matches its constant name.
 */
package com.veldatia.ezdx.ezdx.patient.model;

public enum UserRole {

    HC_ADMIN("HC_ADMIN"),
    HC_OPERATIONS("HC_OPERATIONS"),
    HC_MANAGER("HC_MANAGER"),
    HC_OPERATOR("HC_OPERATOR"),
    HC_TECHNICIAN("HC_TECHNICIAN"),
    HC_DOCTOR("HC_DOCTOR"),
    OPERATOR("OPERATOR"),
    DOCTOR("DOCTOR"),
    TECHNICIAN("TECHNICIAN"),
    PATIENT("PATIENT");

    private String role;

    UserRole(String role) {
        setRole(role);
    }

    public String getRole() {
        return role;
    }

    /**
     * Enum constants are shared, so a change made here is seen everywhere that constant is used.
     */
    public void setRole(String role) {
        this.role = role;
    }
}
