package com.renvaza.ihivision.service.http.services.rest.shared.generated;

public enum StatusCode {

	OK,
	WARNING,
	ERROR,
	UNAVAILABLE,  // requested device connection is available, but device is disconnected
	NONE;    // device don't have a status or device can't determine its status at all
}
