// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.appindexing;

/**
 * A user action on a {@link Thing}, e.g. viewing it.
 */
public final class Action {

    public static final String TYPE_VIEW = "ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    private Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    @Override
    public String toString() {
        return type + " " + object + " " + actionStatus;
    }

    public static final class Builder {

        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(type, object, actionStatus);
        }
    }
}
