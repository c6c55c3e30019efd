<?xml version="1.0"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/">
    <ul class="items"><xsl:apply-templates select="*/*"/></ul>
  </xsl:template>
  <xsl:template match="*">
    <li><xsl:value-of select="NAME"/> (<xsl:value-of select="ID"/>)</li>
  </xsl:template>
</xsl:stylesheet>
