package com.renvaza.common.utils.expressions;

public class ExpressionParser {
	/**
	 * Any unbroken run of these characters is read as one operator token.
	 */
	final static char[] operatorCharacters = { '=', '!', '&', '|', '>', '<' };

	private static class ParseContext {
		IExpression last;
		int index;

		public boolean isIndexValid(String sExpression) {
			return this.index < sExpression.length();
		}

		/**
		 * Gibt den Ausdruck zurück, der von {@link #last} ausgehend, ganz oben im Baum steht.
		 */
		public IExpression findTop() {
			// Nothing has been parsed yet.
			if (this.last == null) return null;

			IExpression top = this.last;
			while (top.getParent() != null) {
				top = top.getParent();
			}
			return top;
		}

		/**
		 * Speichert einen neuen Ausdruck im Kontext ab, und baut den Baum bei Bedarf neu auf.
		 */
		public void addNewExpression(IExpression newExpression) {
			// Priorities run from 1 for operands to 12 for ||, a lower number binding tighter.
			// Example "a == 1 && b": == takes a, 1 joins ==, && climbs from 1 to == and takes it,
			// b joins &&.
			if (this.last != null) {
				// Der letzte Ausdruck bindet schwaecher als der neue,
				// also wird der neue Ausdruck ein Kind des letzten
				// Ausdrucks, falls dieser noch Kinder aufnimmt.
				if (this.last.getPriority() > newExpression.getPriority()) {
					if (this.last.acceptsChildren()) {
						this.last.addChild(newExpression);

						// Auch das Parent-Element des neuen Kindes setzen.
						newExpression.setParent(this.last);
					}
				} else {
					// Der Hierarchiebaum wird neu aufgebaut. Der alte
					// Ausdruck wird das erste Kind des neuen Operators.

					// Free a place for the new expression.
					while (this.last.getParent() != null && this.last.getParent().getPriority() < newExpression.getPriority()) {
						// Climb while the ancestor binds tighter, so it ends up inside the new
						// operator; equal priority stops the climb, grouping "a && b && c" as a &&
						// (b && c).
						this.last = this.last.getParent();
					}

					if (newExpression.acceptsChildren()) {
						// Hang the new operator where the subtree was, keeping its position among
						// the parent's children.
						if (this.last.getParent() != null) {
							newExpression.setParent(this.last.getParent());
							this.last.getParent().changeChild(this.last, newExpression);
						}
						
						newExpression.addChild(this.last);
						this.last.setParent(newExpression);
					}
				}
			}
			// The next token is always placed relative to this most recent one.
			this.last = newExpression;
		}
	}

	private ExpressionParser() {
		super();
	}

	/**
	 * Parst einen Ausdruck und gibt das Wurzelobjekt des
	 * Ausdrucksbaums zurück.
	 * 
	 * @param expression Ein Ausdruck
	 * @return Wurzelobjekt des Ausdrucks
	 * @throws ParsingException
	 */
	public static IExpression parse(String expression) throws ParsingException {
		// Each call starts at index 0 with an empty tree.
		return parse(new ParseContext(), expression);
	}

	/**
	 * Parst einen Ausdruck und gibt das Wurzelobjekt des
	 * Ausdrucksbaums zurück.
	 * 
	 * @param sExpression Ein Ausdruck
	 * @return Wurzelobjekt des Ausdrucks
	 * @throws ParsingException
	 */
	private static IExpression parse(ParseContext context, String sExpression) throws ParsingException {
		if (sExpression == null || sExpression.isEmpty()) return new EmptyExpression();

		IExpression result;
		char c;

		do {
			c = sExpression.charAt(context.index);

			if (Character.isWhitespace(c)) {
				// überspringe
				context.index += 1;
				// In a do-while, continue re-checks the index, so trailing whitespace ends the
				// loop.
				continue;
			}

			if (isOperatorCharacter(c)) {
				// Ein Operator!
				String sOperator = readOperator(context, sExpression);
				result = null;
				// The whole token must match; "==!" or a single "=" fail with ParsingException
				// instead of being split.
				if (">=".equals(sOperator)) {
					result = new RelationalExpression(RelationalExpression.Operator.GreaterEqual);
				} else if ("<=".equals(sOperator)) {
					result = new RelationalExpression(RelationalExpression.Operator.LowerEqual);
				} else if (">".equals(sOperator)) {
					result = new RelationalExpression(RelationalExpression.Operator.Greater);
				} else if ("<".equals(sOperator)) {
					result = new RelationalExpression(RelationalExpression.Operator.Lower);
				} else if ("||".equals(sOperator)) {
					result = new LogicalExpression(LogicalExpression.Operator.Or);
				} else if ("&&".equals(sOperator)) {
					result = new LogicalExpression(LogicalExpression.Operator.And);
				} else if ("==".equals(sOperator)) {
					result = new EqualityExpression(EqualityExpression.Operator.Equal);
				} else if ("!=".equals(sOperator)) {
					result = new EqualityExpression(EqualityExpression.Operator.NotEqual);
				} else if ("!".equals(sOperator)) {
					result = new BooleanExpression(BooleanExpression.Operator.Not);
				} else {
					throw new ParsingException("Operator nicht erkannt ('" + sOperator + "').");
				}
				context.addNewExpression(result);
			} else if (isDigitOrMinusSign(c)) {
				// Eine Zahl!
				Integer nNumber = readNumber(context, sExpression);
				result = new Numeric(nNumber);

				context.addNewExpression(result);
			} else if (c == '\'' || c == '"') {
				// Ein String!
				String sString = readString(context, sExpression, c);
				result = new StaticString(sString);

				context.addNewExpression(result);
			} else {
				// Offenbar ein Symbolname
				String sSymbolName = readSymbol(context, sExpression);
				result = new Symbol(sSymbolName);

				context.addNewExpression(result);
			}
		} while (context.isIndexValid(sExpression));

		// Parent links lead upward from the last token, so the root is found by climbing; null if
		// only whitespace was read.
		return context.findTop();
	}

	private static String readOperator(ParseContext context, String sExpression) throws ParsingException {
		StringBuffer sbOperator = new StringBuffer();

		// Takes the longest run of operator characters, so "a==!b" yields the token "==!".
		while (context.isIndexValid(sExpression) && isOperatorCharacter(sExpression.charAt(context.index))) {
			sbOperator.append(sExpression.charAt(context.index++));
		}

		return sbOperator.toString();
	}

	private static Integer readNumber(ParseContext context, String sExpression) throws ParsingException {
		StringBuffer sbNumber = new StringBuffer();
		boolean firstDigit = true;

		// Ein Minuszeichen ist nur an erster Stelle erlaubt.
		while (context.isIndexValid(sExpression)) {
			if (!isDigitOrMinusSign(sExpression.charAt(context.index))) break;
			// A minus after the first character ends the number, so "1-2" reads as the two numbers
			// 1 and -2.
			if (!firstDigit && (sExpression.charAt(context.index) == '-')) break;

			sbNumber.append(sExpression.charAt(context.index++));
			firstDigit = false;
		}

		try {
			// A lone "-" or a value outside the int range, e.g. 3000000000, becomes a
			// ParsingException with the cause.
			return Integer.valueOf(sbNumber.toString());
		} catch (Exception e) {
			throw new ParsingException(e);
		}
	}

	private static boolean isDigitOrMinusSign(char c) {
		return Character.isDigit(c) || (c == '-');
	}

	private static String readString(ParseContext context, String sExpression, char cBoundaryChar) throws ParsingException {
		StringBuffer sbString = new StringBuffer();

		// Skips the opening quote; there is no escape, and the other quote character may appear
		// inside.
		context.index += 1;
		while (context.isIndexValid(sExpression)) {
			if (sExpression.charAt(context.index) == cBoundaryChar) {
				// Moves past the closing quote.
				context.index += 1;
				return sbString.toString();
			} else {
				sbString.append(sExpression.charAt(context.index++));
			}
		}

		throw new ParsingException("abschließendes Anführungszeichen fehlt");
	}

	private static String readSymbol(ParseContext context, String sExpression) throws ParsingException {
		StringBuffer sbSymbol = new StringBuffer();
		// A symbol ends only at whitespace or an operator character; digits, '-' and quotes inside
		// are kept, so "a-1" is one symbol.
		while (context.isIndexValid(sExpression) && !Character.isWhitespace(sExpression.charAt(context.index)) && !isOperatorCharacter(sExpression.charAt(context.index))) {
			sbSymbol.append(sExpression.charAt(context.index++));
		}

		return sbSymbol.toString();
	}

	private static boolean isOperatorCharacter(char c) {
		for (char o : operatorCharacters)
			if (o == c) return true;
		return false;
	}
}
