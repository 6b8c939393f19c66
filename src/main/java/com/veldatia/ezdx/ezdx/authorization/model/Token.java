package com.veldatia.ezdx.ezdx.authorization.model;

/**Client credentials parameters for a token request.
 */
public class Token {
    /**
     * Field names use snake_case to match OAuth 2.0 client credentials parameters.
     */
    String client_id = "YOUR_CLIENT_ID";
    String client_secret= "YOUR_CLIENT_SECRET";
    String grant_type= "client_credentials";
    String response_type= "token";



}
