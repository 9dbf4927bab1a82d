package com.ixsarel.sarrafhamrah;

import com.ixsarel.sarrafhamrah.Retrofit.Response;

/**
 * Reply of detail, bourse_new and bourse_edit: the status and the list of ItemBourse that Response
 * already holds.
 */
public class ResponseDetail extends Response {
}
