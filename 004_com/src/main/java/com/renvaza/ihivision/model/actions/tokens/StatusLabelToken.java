/*
 * Uses the container's numeric status as an index into ModelStatusUtils.getStatusLabels() and
 * translates the label found there. The status must lie within that array's bounds, since nothing
 * is caught.
 */
package com.renvaza.ihivision.model.actions.tokens;

import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.actions.ActionParamToken;

import java.util.Locale;

public class StatusLabelToken extends ActionParamToken {

		public StatusLabelToken() {
			super("$STATUS_LABEL", "STATUS_TEXTUAL");
		}
	
		@Override
		public String getValue(GuiContainerImpl container, TokenTranslator translator, Locale locale) {
			final int status = container.getStatus();
			return translator.getTranslation(ModelStatusUtils.getStatusLabels()[status], locale);
		}
}
