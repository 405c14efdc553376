package com.solteren.framework.parser.template;

import com.solteren.framework.parser.Token;

/**
 * Utility class for template parser.
 *
 * Describes a lookahead routine.
 *
 */
class JJTemplateParserCalls
{
	int gen;
	Token first;
	int arg;
	/**
	 * Records are chained into a singly linked list through next.
	 */
	JJTemplateParserCalls next;
}
