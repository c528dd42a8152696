/*
 * Gives each service and network outcome a fixed text label through toString, which returns the
 * label stored by the constructor instead of the constant name.
 */
package com.torvotor.mbs.net.utils;

public class PKServiceConstants {

    public static enum ServiceResponse {
        /**
         * Most labels match their constant names exactly; RESPONSE_200 and RESPONSE_400 instead
         * give the bare status codes, so RESPONSE_200.toString() yields "200".
         */
        NO_RESPONSE ("NO_RESPONSE"), ERR_NETWORK_UNAVAILABLE ("ERR_NETWORK_UNAVAILABLE"), ERR_SERVER_NOT_FOUND ("ERR_SERVER_NOT_FOUND"),
        ERR_SERVICE_UNAVAILABLE ("ERR_SERVICE_UNAVAILABLE"), ERR_HOST_NOT_FOUND ("ERR_HOST_NOT_FOUND"), ERR_EXCEPTION_OCCURRED ("ERR_EXCEPTION_OCCURRED"),
        ERR_CONNECTION_TIMEOUT ("ERR_CONNECTION_TIMEOUT"), EX_SOCKET_EXCEPTION ("EX_SOCKET_EXCEPTION"), EX_SOCKET_TIMEOUT_EXCEPTION ("EX_SOCKET_TIMEOUT_EXCEPTION"),
        HTTP_OK ("HTTP_OK"), HTTP_CANCELLED ("HTTP_CANCELLED"), HTTP_ERROR ("HTTP_ERROR"), HTTP_OTHERS ("HTTP_OTHERS"),
        RESPONSE_200 ("200"), RESPONSE_400 ("400");

        private final String serviceResponse;

        ServiceResponse(String serviceResponse) {
            this.serviceResponse=serviceResponse;

        }
        @Override
        public String toString() {
            return serviceResponse;
        }
    }


}
