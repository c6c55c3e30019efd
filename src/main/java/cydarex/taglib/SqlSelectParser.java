/*
 * Parses a SQL-like SELECT line into a SelectStmt holding column names, a table name and an
 * optional WHERE part. In mail mode the WHERE part becomes a tree of JavaMail SearchTerm objects.
 * In JMS mode the token manager changes lexical state and the rest is kept as the raw text of a
 * CDATA token. Precedence runs SQLWhereExpr (OR) to SQLAndExpr (AND) to SQLNotExpr (optional NOT)
 * to SQLSearchExpr, which picks a field-specific term method or recurses into parentheses, so AND
 * binds tighter than OR. All methods share the token chain, the cached next-token kind jj_ntk and
 * the jj_gen counter, which stamps failed choice points so that generateParseException can list
 * the tokens that were expected.
 */
package cydarex.taglib;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.search.AndTerm;
import javax.mail.search.BodyTerm;
import javax.mail.search.DateTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.FromTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.MessageNumberTerm;
import javax.mail.search.NotTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.ReceivedDateTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.RecipientTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SentDateTerm;
import javax.mail.search.SizeTerm;
import javax.mail.search.SubjectTerm;

/**
 * Token kind names such as SELECT, WHERE and STRING_LITERAL, and the tokenImage table, are used
 * unqualified because they come from the implemented constants interface.
 */
public class SqlSelectParser implements SqlSelectParserConstants {
  /**
   * Supplies tokens on demand; SQLJmsSelect also changes its lexical state.
   */
  public SqlSelectParserTokenManager token_source;
  ASCII_CharStream jj_input_stream;
  /**
   * token is the last consumed token, and its next chain holds tokens already read ahead; jj_nt
   * briefly holds token.next inside jj_ntk().
   */
  public Token token, jj_nt;
  /**
   * Kind of the next token, or -1 when it has not been looked up since the last consume.
   */
  private int jj_ntk;
  /**
   * Incremented on every consumed token, so a jj_la1 entry equal to it marks a choice point that
   * failed at the current position.
   */
  private int jj_gen;
  /**
   * One slot per choice point, indexed 0 to 17; -1 means the point has never failed.
   */
  final private int[] jj_la1 = new int[18];
  /**
   * Bitmasks of the token kinds accepted at each choice point, at the same index as jj_la1: bit j
   * of jj_la1_0 stands for kind j, and bit j of jj_la1_1 stands for kind 32+j.
   */
  final private int[] jj_la1_0 = new int[] {0x1000,0x1000,0x17fe0000,0x0,0x17fe0000,0x4000,0x2000,0x8000,0x1ffe0000,0x1ffe0000,0x3c00000,0x10000,0x100a0000,0x4200000,0x0,0x0,0x0,0xe0000000,};
  final private int[] jj_la1_1 = new int[] {0x0,0x0,0x0,0x80000,0x40000,0x0,0x0,0x0,0x0,0x400,0x0,0x100,0x0,0x0,0x3f0,0x3f0,0x300,0xf,};
  /**
   * Scratch list that generateParseException clears and refills each time it runs.
   */
  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  /**
   * Kind that jj_consume_token expected when it last failed, or -1 when there is none.
   */
  private int jj_kind = -1;

  /**
   * jj_input_stream stays null with this constructor, because the supplied token manager owns its
   * own input.
   */
  public SqlSelectParser(SqlSelectParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 18; i++) jj_la1[i] = -1;
  }

  /**
   * Line and column counting for error positions both start at 1.
   */
  public SqlSelectParser(InputStream stream) {
    jj_input_stream = new ASCII_CharStream(stream, 1, 1);
    token_source = new SqlSelectParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 18; i++) jj_la1[i] = -1;
  }

  public SqlSelectParser(Reader stream) {
    jj_input_stream = new ASCII_CharStream(stream, 1, 1);
    token_source = new SqlSelectParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 18; i++) jj_la1[i] = -1;
  }

  /**
   * Drops the token chain and all failure stamps, so no lookahead from the previous input
   * survives.
   */
  public void ReInit(SqlSelectParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 18; i++) jj_la1[i] = -1;
  }

  /**
   * Reuses the existing character stream and token manager and points them at the new input
   * instead of building new objects.
   */
  public void ReInit(InputStream stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 18; i++) jj_la1[i] = -1;
  }

  public void ReInit(Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 18; i++) jj_la1[i] = -1;
  }

  /**
   * Accepts one of Bcc, Sender, Recipient or Cc, then CONTAINS or EQ, then a string literal.
   * CONTAINS gives substring terms, and EQ gives exact-address terms; for example, Cc CONTAINS
   * 'bob' yields RecipientStringTerm(CC, "bob").
   */
  final public SearchTerm SQLAddressTerm() throws ParseException {
Token field;
Token value;
boolean bString = false;
    // The next kind is only peeked here: jj_ntk() is called only when no kind is cached, and no
    // token is consumed.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case BCC:
      field = jj_consume_token(BCC);
      break;
    case SENDER:
      field = jj_consume_token(SENDER);
      break;
    case RECIPIENT:
      field = jj_consume_token(RECIPIENT);
      break;
    case CC:
      field = jj_consume_token(CC);
      break;
    default:
      // Stamps choice point 10 with the current jj_gen so that the exception raised next lists the
      // kinds this point would have accepted.
      jj_la1[10] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case CONTAINS:
      jj_consume_token(CONTAINS);
                             bString = true;
      break;
    case EQ:
      jj_consume_token(EQ);
      break;
    default:
      jj_la1[11] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    value = jj_consume_token(STRING_LITERAL);
                                                 // removeDoubleEscaping drops the first and last
                                                 // characters of the literal and turns each doubled
                                                 // quote into one, so 'O''Neil' becomes O'Neil.
                                                 value.image = removeDoubleEscaping(value.image);
    if (bString) {
      // The field is chosen by an exact, case-sensitive match on the token text; an image that
      // matches none of these falls through to the Error at the end.
      if ("Sender".equals(field.image)) {
        return new FromStringTerm(value.image);
      } else if ("Recipient".equals(field.image)) {
        return new RecipientStringTerm(Message.RecipientType.TO, value.image);
      } else if ("Cc".equals(field.image)) {
        return new RecipientStringTerm(Message.RecipientType.CC, value.image);
      } else if ("Bcc".equals(field.image)) {
        return new RecipientStringTerm(Message.RecipientType.BCC, value.image);
      }
    }
    else {
      // InternetAddress rejects malformed addresses by throwing, and any exception here is
      // rethrown as a ParseException carrying its message.
      try {
        if ("Sender".equals(field.image)) {
          return new FromTerm(new InternetAddress(value.image));
        } else if ("Recipient".equals(field.image)) {
          return new RecipientTerm(Message.RecipientType.TO, new InternetAddress(value.image));
        } else if ("Cc".equals(field.image)) {
          return new RecipientTerm(Message.RecipientType.CC, new InternetAddress(value.image));
        } else if ("Bcc".equals(field.image)) {
          return new RecipientTerm(Message.RecipientType.BCC, new InternetAddress(value.image));
        }
      } catch (Exception e) {
        e.printStackTrace();
        throw new ParseException(e.getMessage());
      }
    }
    throw new Error("Missing return statement in function");
  }

  /**
   * Gathers one or more NOT-expressions separated by AND. For example, a AND b AND c yields one
   * AndTerm over three terms in source order.
   */
  final public SearchTerm SQLAndExpr() throws ParseException {
Vector vctAndExpr = new Vector();
    vctAndExpr.addElement(SQLNotExpr());
    label_3:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case AND:
        ;
        break;
      default:
        jj_la1[6] = jj_gen;
        break label_3;
      }
      jj_consume_token(AND);
      vctAndExpr.addElement(SQLNotExpr());
    }
    // A single operand is returned on its own, without an AndTerm around it.
    if (vctAndExpr.size() == 1) {
      return (SearchTerm)vctAndExpr.elementAt(0);
    }
    else {
          final SearchTerm []astAndExpr = new SearchTerm[vctAndExpr.size()];
          vctAndExpr.copyInto(astAndExpr);
          return new AndTerm(astAndExpr);
    }
  }

  /**
   * Token kind 50 alone yields a null array instead of names; otherwise the method reads one or
   * more column keywords separated by kind 51. SIZE may appear in a WHERE term but is not accepted
   * as a column here.
   */
  final public String[] SQLCols() throws ParseException {
Vector vctCols = new Vector();
String col;
String [] astCols;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 50:
      jj_consume_token(50);
                    astCols = null;
      break;
    case BODY:
    case FLAG:
    case MSGID:
    case MSGNUM:
    case RECVDATE:
    case SENDER:
    case RECIPIENT:
    case CC:
    case BCC:
    case SENTDATE:
    case SUBJECT:
      col = SQLTermString();
      vctCols.addElement(col);
      label_4:
      while (true) {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 51:
          ;
          break;
        default:
          jj_la1[3] = jj_gen;
          break label_4;
        }
        jj_consume_token(51);
        col = SQLTermString();
        vctCols.addElement(col);
      }
                // The array keeps the order in which the columns were written.
                astCols = new String[vctCols.size()];
                vctCols.copyInto(astCols);
      break;
    default:
      jj_la1[4] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    {if (true) return astCols;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Accepts Subject, Body or MessageID followed by CONTAINS and a string literal; no other
   * operator is allowed for these fields.
   */
  final public SearchTerm SQLContainsTerm() throws ParseException {
Token field;
Token value;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case SUBJECT:
      field = jj_consume_token(SUBJECT);
      break;
    case BODY:
      field = jj_consume_token(BODY);
      break;
    case MSGID:
      field = jj_consume_token(MSGID);
      break;
    default:
      jj_la1[12] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(CONTAINS);
    value = jj_consume_token(STRING_LITERAL);

                value.image = removeDoubleEscaping(value.image);
    // Each field maps to its JavaMail term, and the unescaped text becomes the search pattern.
    if ("Body".equals(field.image)) {
      return new BodyTerm(value.image);
    } else if ("MessageID".equals(field.image)) {
      return new MessageIDTerm(value.image);
    } else if ("Subject".equals(field.image)) {
      return new SubjectTerm(value.image);
    }
    throw new Error("Missing return statement in function");
  }

  final public SearchTerm SQLDateTerm() throws ParseException {
Token value;
boolean bSent;
// The pattern uses HH, the 24-hour field. Example: "01/31/2000 13:00:00".
SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
// Parsing starts at the first character of the unquoted literal.
ParsePosition pos = new ParsePosition(0);
int dateComparison;
    // RecvDate and SentDate share one grammar, and bSent keeps which one was read until the term
    // is built.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case RECVDATE:
      jj_consume_token(RECVDATE);
                bSent = false;
      break;
    case SENTDATE:
      jj_consume_token(SENTDATE);
                bSent = true;
      break;
    default:
      jj_la1[13] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    // Each of the six operators maps to the matching DateTerm constant, and each must be followed
    // by a string literal.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case EQ:
      jj_consume_token(EQ);
      value = jj_consume_token(STRING_LITERAL);
                     dateComparison = DateTerm.EQ;
      break;
    case LT:
      jj_consume_token(LT);
      value = jj_consume_token(STRING_LITERAL);
                    dateComparison = DateTerm.LT;
      break;
    case NE:
      jj_consume_token(NE);
      value = jj_consume_token(STRING_LITERAL);
                     dateComparison = DateTerm.NE;
      break;
    case GT:
      jj_consume_token(GT);
      value = jj_consume_token(STRING_LITERAL);
                    dateComparison = DateTerm.GT;
      break;
    case LE:
      jj_consume_token(LE);
      value = jj_consume_token(STRING_LITERAL);
                    dateComparison = DateTerm.LE;
      break;
    case GE:
      jj_consume_token(GE);
      value = jj_consume_token(STRING_LITERAL);
                    dateComparison = DateTerm.GE;
      break;
    default:
      jj_la1[14] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
                           value.image = removeDoubleEscaping(value.image);
    // SimpleDateFormat.parse with a ParsePosition returns null instead of throwing on unreadable
    // text.
    java.util.Date date = sdf.parse(value.image, pos);
    if (date == null) throw new ParseException("Date " + value.image + " does not match " + sdf.toPattern() + ".");
    // For example, SentDate GE '01/31/2000 00:00:00' yields SentDateTerm(DateTerm.GE, that date).
    if (bSent) {
      return new SentDateTerm(dateComparison, date);
    }
    else {
      return new ReceivedDateTerm(dateComparison, date);
    }
  }

  /**
   * Reads Flag, then EQ or NE, then a flag name. EQ matches messages that have the flag set, and
   * NE matches messages that lack it.
   */
  final public SearchTerm SQLFlagTerm() throws ParseException {
boolean bState = true;
Flags.Flag flag;
    jj_consume_token(FLAG);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case EQ:
      jj_consume_token(EQ);
                                               bState = true;
      break;
    case NE:
      jj_consume_token(NE);
                                               bState = false;
      break;
    default:
      jj_la1[16] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case ANSWERED:
      jj_consume_token(ANSWERED);
                                               flag = Flags.Flag.ANSWERED;
      break;
    case DELETED:
      jj_consume_token(DELETED);
                                               flag = Flags.Flag.DELETED;
      break;
    case DRAFT:
      jj_consume_token(DRAFT);
                                               flag = Flags.Flag.DRAFT;
      break;
    case FLAGGED:
      jj_consume_token(FLAGGED);
                                               flag = Flags.Flag.FLAGGED;
      break;
    case RECENT:
      jj_consume_token(RECENT);
                                               flag = Flags.Flag.RECENT;
      break;
    case SEEN:
      jj_consume_token(SEEN);
                                               flag = Flags.Flag.SEEN;
      break;
    case USER:
      jj_consume_token(USER);
                                               flag = Flags.Flag.USER;
      break;
    default:
      jj_la1[17] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    // The Flags object holds exactly the one system flag that was named.
    return new FlagTerm(new Flags(flag), bState);
  }

  /**
   * Same head as SQLMailSelect, but after WHERE the token manager is switched to the JMS state and
   * the next CDATA token's text becomes stmt.where as a String.
   */
  final public SelectStmt SQLJmsSelect() throws ParseException {
SelectStmt stmt = new SelectStmt();
    jj_consume_token(SELECT);
    stmt.columns = SQLCols();
    jj_consume_token(FROM);
    stmt.table = SQLTable();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case WHERE:
      jj_consume_token(WHERE);
                       // SwitchTo must come after consuming WHERE and before the next token is
                       // read; at this point no token after WHERE has been read ahead, so the
                       // CDATA token is lexed in the JMS state.
                       token_source.SwitchTo(JMS); stmt.where = jj_consume_token(CDATA).image;
      break;
    default:
      // Without WHERE, stmt.where is left as SelectStmt initialised it.
      jj_la1[0] = jj_gen;
      ;
    }
    {if (true) return stmt;}
    throw new Error("Missing return statement in function");
  }

  /**
   * The WHERE part here becomes a SearchTerm tree rather than raw text.
   */
  final public SelectStmt SQLMailSelect() throws ParseException {
SelectStmt stmt = new SelectStmt();
    jj_consume_token(SELECT);
    stmt.columns = SQLCols();
    jj_consume_token(FROM);
    stmt.table = SQLTable();
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case WHERE:
      jj_consume_token(WHERE);
                       stmt.where = SQLWhereExpr();
      break;
    default:
      jj_la1[1] = jj_gen;
      ;
    }
    {if (true) return stmt;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Only equality on a single integer literal is accepted.
   */
  final public SearchTerm SQLMessageNumberTerm() throws ParseException {
Token value;
int messageNumber;
    jj_consume_token(MSGNUM);
    jj_consume_token(EQ);
    value = jj_consume_token(INTEGER_LITERAL);
    try {
      // A literal too large for an int, such as 99999999999, makes parseInt throw, which surfaces
      // as a ParseException.
      messageNumber = Integer.parseInt(value.image);
    } catch (Exception e) {
      e.printStackTrace();
      throw new ParseException(e.getMessage());
    }
    return new MessageNumberTerm(messageNumber);
  }

  /**
   * At most one NOT is taken before a search expression, so NOT NOT a fails to parse, while NOT
   * (NOT a) parses through the parenthesised branch.
   */
  final public SearchTerm SQLNotExpr() throws ParseException {
boolean bNegate = false;
SearchTerm term;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case NOT:
      jj_consume_token(NOT);
                              bNegate = true;
      break;
    default:
      jj_la1[7] = jj_gen;
      ;
    }
    term = SQLSearchExpr();
    if (bNegate) {
      return new NotTerm(term);
    }
    else {
      return term;
    }
  }

  /**
   * Dispatches on the next token kind. The parenthesised branch re-enters SQLWhereExpr, which lets
   * an OR be grouped inside an AND, as in a AND (b OR c).
   */
  final public SearchTerm SQLSearchExpr() throws ParseException {
SearchTerm term;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case BODY:
    case FLAG:
    case MSGID:
    case MSGNUM:
    case RECVDATE:
    case SENDER:
    case RECIPIENT:
    case CC:
    case BCC:
    case SENTDATE:
    case SIZE:
    case SUBJECT:
      // No token has been consumed since the outer switch, so this switch reads the same cached
      // kind.
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case BODY:
      case MSGID:
      case SUBJECT:
        term = SQLContainsTerm();
        break;
      case RECVDATE:
      case SENTDATE:
        term = SQLDateTerm();
        break;
      case SENDER:
      case RECIPIENT:
      case CC:
      case BCC:
        term = SQLAddressTerm();
        break;
      case FLAG:
        term = SQLFlagTerm();
        break;
      case MSGNUM:
        term = SQLMessageNumberTerm();
        break;
      case SIZE:
        term = SQLSizeTerm();
        break;
      default:
        jj_la1[8] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    case OPENPAREN:
      jj_consume_token(OPENPAREN);
      term = SQLWhereExpr();
      // A missing closing parenthesis makes jj_consume_token throw here.
      jj_consume_token(CLOSEPAREN);
      break;
    default:
      jj_la1[9] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
{if (true) return term;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Field SIZE, then one of six comparison operators, then an integer literal, mapped to the
   * matching SizeTerm constant.
   */
  final public SearchTerm SQLSizeTerm() throws ParseException {
Token value;
int sizeComparison;
    jj_consume_token(SIZE);
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case EQ:
      jj_consume_token(EQ);
      value = jj_consume_token(INTEGER_LITERAL);
                     sizeComparison = SizeTerm.EQ;
      break;
    case LT:
      jj_consume_token(LT);
      value = jj_consume_token(INTEGER_LITERAL);
                    sizeComparison = SizeTerm.LT;
      break;
    case NE:
      jj_consume_token(NE);
      value = jj_consume_token(INTEGER_LITERAL);
                    sizeComparison = SizeTerm.NE;
      break;
    case GT:
      jj_consume_token(GT);
      value = jj_consume_token(INTEGER_LITERAL);
                    sizeComparison = SizeTerm.GT;
      break;
    case LE:
      jj_consume_token(LE);
      value = jj_consume_token(INTEGER_LITERAL);
                    sizeComparison = SizeTerm.LE;
      break;
    case GE:
      jj_consume_token(GE);
      value = jj_consume_token(INTEGER_LITERAL);
                    sizeComparison = SizeTerm.GE;
      break;
    default:
      jj_la1[15] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    try {
      // An integer literal that overflows int is reported as a ParseException carrying the parse
      // error's message.
      return new SizeTerm(sizeComparison, Integer.parseInt(value.image));
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new ParseException(e.getMessage());
    }
  }

  /**
   * The table is a single ID token, and its text is returned as written.
   */
  final public String SQLTable() throws ParseException {
Token value;
    value = jj_consume_token(ID);
{if (true) return value.image;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Returns the keyword's token text, so column names come back exactly as they were spelled in
   * the query.
   */
  final public String SQLTermString() throws ParseException {
Token col;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case SUBJECT:
      col = jj_consume_token(SUBJECT);
      break;
    case BODY:
      col = jj_consume_token(BODY);
      break;
    case MSGID:
      col = jj_consume_token(MSGID);
      break;
    case MSGNUM:
      col = jj_consume_token(MSGNUM);
      break;
    case RECVDATE:
      col = jj_consume_token(RECVDATE);
      break;
    case SENDER:
      col = jj_consume_token(SENDER);
      break;
    case RECIPIENT:
      col = jj_consume_token(RECIPIENT);
      break;
    case CC:
      col = jj_consume_token(CC);
      break;
    case BCC:
      col = jj_consume_token(BCC);
      break;
    case SENTDATE:
      col = jj_consume_token(SENTDATE);
      break;
    case FLAG:
      col = jj_consume_token(FLAG);
      break;
    default:
      jj_la1[2] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
{if (true) return col.image;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Top of the precedence chain: operands are AND-groups separated by OR. For example, a OR b AND
   * c yields OrTerm[a, AndTerm[b, c]], and a single operand is returned unwrapped.
   */
  final public SearchTerm SQLWhereExpr() throws ParseException {
Vector vctWhereExpr = new Vector();
    vctWhereExpr.addElement(SQLAndExpr());
    label_5:
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case OR:
        ;
        break;
      default:
        jj_la1[5] = jj_gen;
        break label_5;
      }
      jj_consume_token(OR);
      vctWhereExpr.addElement(SQLAndExpr());
    }
    if (vctWhereExpr.size() == 1) {
      return (SearchTerm)vctWhereExpr.elementAt(0);
    }
    else {
          final SearchTerm []astWhereExpr = new SearchTerm[vctWhereExpr.size()];
          vctWhereExpr.copyInto(astWhereExpr);
          return new OrTerm(astWhereExpr);
    }
  }

  /**
   * Both tracing methods have empty bodies and change nothing.
   */
  final public void disable_tracing() {
  }

  final public void enable_tracing() {
  }

  /**
   * Builds the expected-token list for an error. It marks jj_kind if a single kind was demanded,
   * then takes every choice point stamped with the current jj_gen and sets the kinds from its two
   * bitmasks. Each marked kind becomes a one-element expected sequence.
   */
  final public ParseException generateParseException() {
    jj_expentries.removeAllElements();
    boolean[] la1tokens = new boolean[52];
    for (int i = 0; i < 52; i++) {
      la1tokens[i] = false;
    }
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 18; i++) {
      // Stamps left before the last consumed token carry a smaller jj_gen, so only failures at the
      // current position count. For example, if bit 3 of jj_la1_1[i] is set, kind 35 is listed.
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 52; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Reuses a token that has already been read ahead, before asking the token manager for a new
   * one.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  /**
   * Index 0 returns the current token. Larger indexes read ahead as needed and link the new tokens
   * into the chain without moving the current position.
   */
  final public Token getToken(int index) {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Reads and links the next token if it is absent, then caches its kind in jj_ntk.
   */
  final private int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * On a match it advances and bumps jj_gen. On a mismatch it restores the previous token, so the
   * position is unchanged and the token just read stays in the chain as lookahead; it then records
   * the expected kind for the error.
   */
  final private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

/** Main entry program. */
  public static void main(String argv[]) throws Exception
  {
  // Read tests from a file.

    BufferedReader in = new BufferedReader(new InputStreamReader(
        new FileInputStream(argv[0])));

    // Each line of the file named by argv[0] is parsed by a fresh parser. argv[1] equal to "mail"
    // chooses the mail grammar and anything else the JMS grammar, and the first ParseException
    // ends the run.
    String query;
    while ((query = in.readLine()) != null) {
      SqlSelectParser sqlParser = new SqlSelectParser(new StringReader(query));
      SelectStmt stmt = null;
      if (argv[1].equals("mail")) {
        stmt = sqlParser.SQLMailSelect();
      }
      else {
        stmt = sqlParser.SQLJmsSelect();
      }
      System.out.println(stmt);
    }
    in.close();
  }

  // Removes double escaping for ' character in strings
  // as after ".replace(\"''\",\"'\")"
  private String removeDoubleEscaping(String str)
  {
    // Null and empty input come back unchanged, and a two-character literal, which is only its
    // quotes, becomes the empty string.
    if (str == null || str.length() == 0 ) return str;
    if(str.length()==2) return "";
    str = str.substring(1, str.length() - 1);
    int i=0;
    // Finds the first quote character; when there is none, the unquoted text is returned without
    // building a copy.
    for(int max=str.length(); i<max; ){
      char c = str.charAt(i);
      if( c=='\''){
        break;
      }
      i++;
    }
    if(i==str.length()) return str;

    StringBuffer buf = new StringBuffer(str.length());
    i=0;
    // Copies each character and skips the one after every quote, so it''s becomes it's: i and t
    // are copied, the first quote is copied, the second is skipped, and then s is copied.
    for(int max=str.length(); i<max; ){
      char c = str.charAt(i);
      buf.append(c);
      if( c=='\'') i++;
      i++;
    }
    return buf.toString();
  }

}
